/*
 * Serves as the common parent for the SDK's screens. onCreate runs a fixed chain of hooks that
 * subclasses override: read extras, set the content view, set up the toolbar, bind events, adjust
 * the status bar, then load data. A shared loading dialog is created in setSDKContentView. An
 * optional pull-to-refresh layout is stopped by finishBaseLayout once data arrives. The other
 * helpers start screens by class, show or hide the soft keyboard through InputMethodManager, and
 * close the screen on Back or the toolbar's up button.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;
import com.welmebex.sdk.integrations.utlis.IntegrationStatusBarUtil;

public class IntegrationBaseActivity extends AppCompatActivity {

    /**
     * Created by setSDKContentView, so it stays null if a subclass overrides that hook without
     * calling super; the show and hide helpers check for null.
     */
    public LoadingDialog                  mDialog        = null;
    /**
     * Set only through setRefreshLayout; while it is null, finishBaseLayout does nothing.
     */
    public IntegrationTwinklingRefreshLayout refreshLayout;

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * 初始化之前获取activity 参数
     */
    public void fetchBundleData() {

    }

    /**
     * 结束布局刷新
     */
    public void finishBaseLayout() {
        // Refreshing is checked first, so when a layout reports both states only the refresh is
        // ended.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing) {
                finishBaseRefresh();
            } else if (refreshLayout.isLoadingMore) {
                finishBaseLoadMore();
            }
        }
    }

    public void finishSDKActivity() {
        this.finish();
    }

    /**
     * Both colours are strings from the shared config parsed by Color.parseColor, which throws
     * IllegalArgumentException for an unparsable value; the background colour tints both the
     * toolbar and the status bar.
     */
    public void initCommonToolBar(String title) {
        Toolbar toolbar = findViewById(R.id.integration_toolbar_content);
        int     color   = Color.parseColor(IntegrationConfigSingleton.getInstance().getToolbarBGColor());
        toolbar.setBackground(new ColorDrawable(color));
        IntegrationStatusBarUtil.compat(this, color, true);

        int textColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getToolbarTextColor());
        TextView titleTv = findView(R.id.integration_toolbar_name);
        titleTv.setTextColor(textColor);
        titleTv.setText(title);

        // The toolbar becomes the action bar only after it is styled. The built-in title is hidden
        // because the separate TextView shows it. The up arrow is enabled so that
        // onOptionsItemSelected receives android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * 初始化事件
     */
    public void initResponseEvent() {
    }

    /**
     * 设置sdk toolbar
     */
    public void initSDKToolBar() {

    }

    public void initStatus() {
        // 仅在 4.4 至 5.0 之间设置半透明状态栏
        int         sdkInt = Build.VERSION.SDK_INT;
        // The range is API 19 up to but excluding 21; on any other version the window flags are
        // left untouched.
        if (sdkInt >= Build.VERSION_CODES.KITKAT && sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Builds an explicit intent for the target class; the overloads below add a request code, so
     * the result returns through onActivityResult, and/or extras from the bundle.
     */
    public void integrationStartActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        this.startActivity(intent);
    }

    public void integrationStartActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        this.startActivityForResult(intent, requestCode);
    }

    public void integrationStartActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void integrationStartActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: extras are read before the layout is chosen, and the content view must
        // exist before the toolbar and event hooks look views up. The network request runs last so
        // its callbacks find bound views.
        super.onCreate(savedInstanceState);
        fetchBundleData();
        setSDKContentView(savedInstanceState);
        initSDKToolBar();
        initResponseEvent();
        initStatus();

        requestNetWork();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, not the repeats from a held key; returning false
        // reports the event as not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finishSDKActivity();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in the toolbar setup closes the screen; the item is still passed on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finishSDKActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化网络请求
     */
    public void requestNetWork() {
    }

    public void setRefreshLayout(IntegrationTwinklingRefreshLayout layout) {
        refreshLayout = layout;
    }

    public void setSDKContentView(Bundle savedInstanceState) {
        mDialog = new LoadingDialog(this);
    }

    public void showLoadingDialog() {
        // The isShowing checks turn repeated show or hide calls into no-ops.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * hide soft input 隐藏软键盘.
     *
     * @param activity activity
     */
    public void hideSoftInput(@NonNull final Activity activity) {
        hideSoftInput(activity.getWindow());
    }

    /**
     * hide soft input 隐藏软键盘.
     *
     * @param view The current view.
     */
    public void hideSoftInput(@NonNull final View view) {
        // The view is used only for its window token, which the input method needs to know which
        // window to hide the keyboard for.
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * hide soft input 隐藏软键盘.
     *
     * @param window window
     */
    public void hideSoftInput(@NonNull final Window window) {
        // With no focused view there is no token to use. A zero-size EditText tagged
        // keyboardTagView is inserted at index 0 of the decor view and focused. Later calls find
        // it by its tag instead of adding another.
        View focusView = window.getCurrentFocus();
        if (focusView == null) {
            final View decorView = window.getDecorView();
            focusView = decorView.findViewWithTag("keyboardTagView");
            if (focusView == null) {
                focusView = new EditText(window.getContext());
                focusView.setTag("keyboardTagView");
                ((ViewGroup)decorView).addView(focusView, 0, 0);
            }
            focusView.requestFocus();
        }
        hideSoftInput(focusView);
    }

    private void finishBaseLoadMore() {
        refreshLayout.finishLoadmore();
    }

    private void finishBaseRefresh() {
        refreshLayout.finishRefreshing();
    }

    /**
     * show soft input 显示软键盘.
     *
     * @param view 视图
     */
    public void showSoftInput(@NonNull final View view) {
        showSoftInput(view, 0);
    }

    /**
     * show soft input 显示软键盘.
     *
     * @param view  The current view.
     * @param flags Provides additional operating flags.  Currently may be 0 or have the {@link InputMethodManager#SHOW_IMPLICIT} bit set.
     */
    public void showSoftInput(@NonNull final View view, final int flags) {
        // The view is made focusable and focused first, because the input method shows the
        // keyboard for the focused view.
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The receiver runs on a Handler bound to the calling thread's looper; if the input method
        // reports the keyboard stayed or became hidden, it toggles the keyboard.
        imm.showSoftInput(view, flags, new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN) {
                    toggleSoftInput();
                }
            }
        });
        // A toggle with SHOW_FORCED is also issued right away, without waiting for the result
        // reported to the receiver.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * toggle soft input 切换软键盘显示方式.
     */
    public void toggleSoftInput() {
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.toggleSoftInput(0, 0);
    }
}
