/*
 * A bottom PopupWindow showing trade styles in a three-column grid, where tapping an item marks
 * only that item selected and redraws the grid. After 400 ms the tap reaches the listener through
 * mRunnable, mHandle and callBack, and then the popup dismisses. show dims the host window to
 * alpha 0.7 and stores it in mWindow, which the dismiss listener reads to restore alpha 1. The
 * close button dismisses without calling the listener.
 */
package com.welmebex.sdk.integrations.ui.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.ui.adapter.IntegrationStyleSelectAdapter;

import java.util.ArrayList;

public class IntegrationTransStyleDialog extends PopupWindow {

    /**
     * This is called only from callBack, with the latest selectStylePosition.
     */
    public IntegrationStyleInterface listener = null;
    public Window mWindow;

    public View dialogView;

    public ArrayList<IntegrationResponseBeans.TradeStyle> styleList = null;
    public IntegrationStyleSelectAdapter styleAdapter;
    public static final int STYLE_MSG = 16;
    public int selectStylePosition = 0;

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the dialog, so
     * callBack runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (STYLE_MSG == msg.what) {
                callBack();
            }
        }
    };


    /**
     * The delayed runnable sends STYLE_MSG rather than calling callBack itself, so the selection
     * callback always passes through handleMessage.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandle.sendEmptyMessage(STYLE_MSG);
        }
    };

    private void callBack() {
        // If two taps land within 400 ms, two runnables are pending. The first run calls this and
        // removes the second, so the listener fires once, with the position of the last tap.
        mHandle.removeCallbacks(mRunnable);
        listener.onSelectedStyleItem(selectStylePosition);
        dismiss();
    }

    /**
     * Marks only selectStylePosition as selected, then redraws the grid. notifyAfterDelay true schedules the
     * delayed callback, so the user sees the highlight before the popup dismisses.
     */
    private void changeStyleSelectedList(boolean notifyAfterDelay) {

        // Every item's flag is rewritten, so a flag left set by an earlier open or tap is cleared.
        for (int i = 0; i < styleList.size(); i++) {

            IntegrationResponseBeans.TradeStyle style = styleList.get(i);
            if (i == selectStylePosition) {
                style.setSelected(true);
            } else {
                style.setSelected(false);
            }
        }

        styleAdapter.notifyDataSetChanged();

        if (notifyAfterDelay) {
            mHandle.postDelayed(mRunnable, 400);
        }
    }

    /**
     * This is reached from the adapter's item-click callback.
     */
    private void selectStyle(int position) {
        selectStylePosition = position;
        changeStyleSelectedList(true);

    }

    /**
     * This only stores the index. The grid is redrawn with it when show calls
     * changeStyleSelectedList(false).
     */
    public void setSelectStylePosition(int selectStylePosition) {
        this.selectStylePosition = selectStylePosition;
    }

    /**
     * styleIndex must be a valid index into styleList, because it is used to mark the initial item
     * before the grid is built.
     */
    public IntegrationTransStyleDialog(Context context, ArrayList<IntegrationResponseBeans.TradeStyle> styleList,int styleIndex, final IntegrationStyleInterface listener) {
        super();
        this.listener = listener;
        this.styleList = styleList;

        this.dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_integration_style_select, null);
        setContentView(dialogView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getContentView().setBackgroundColor(context.getResources().getColor(R.color.white));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectStylePosition = styleIndex;
        this.setAnimationStyle(R.style.popWinAnimBot);
        this.setTouchable(true);
        this.setFocusable(true);
        // Together with setFocusable, this lets a tap outside close the popup, which also runs the
        // alpha-restoring dismiss listener.
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.alpha = 1f;
                mWindow.setAttributes(lp);
            }
        });

        Button closeBtn = dialogView.findViewById(R.id.dialog_style_display_close_id);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // This marks only the initial item. The other items keep their old flags until
        // changeStyleSelectedList runs in show.
        styleList.get(selectStylePosition).setSelected(true);
        RecyclerView styleRv = dialogView.findViewById(R.id.dialog_style_select_recyclerview) ;
        // The grid has 3 columns, which must match the % 3 test in StyleSpaceItemDecoration.
        GridLayoutManager styleManager = new GridLayoutManager(context, 3);
        styleRv.setLayoutManager(styleManager);
        StyleSpaceItemDecoration spaceDecoration = new StyleSpaceItemDecoration(40);
        styleRv.addItemDecoration(spaceDecoration);
        styleAdapter = new IntegrationStyleSelectAdapter(context, styleList, new IntegrationDialogInterface() {
            @Override
            public void onItemClicked(int position) {
                selectStyle(position);
            }
        });
        styleRv.setAdapter(styleAdapter);

    }

    /**
     * Call this instead of showAtLocation alone, because the dismiss listener needs the window set
     * here.
     */
    public void show(View parentView, Window window){
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        this.mWindow = window;
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = 0.7f;
        mWindow.setAttributes(lp);

        // Passing false redraws the selection without scheduling the callback, so opening the
        // popup does not select and close it.
        changeStyleSelectedList(false);
    }


    public class StyleSpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public StyleSpaceItemDecoration(int space) {
            this.space = space;
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Every item gets 40 px of bottom space and 40 px of left space except the first
            // column. For example, positions 0 and 3 get left 0, and position 4 gets left 40.
            outRect.left = space;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }
}
