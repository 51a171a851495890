/*
 * Lets the user type a recharge amount, creates a recharge order on the server, hands that order's
 * token to the wallet SDK, then polls the order status until it settles and opens the result page.
 * Control runs from the button click through rechargeConfirm, to evokeSDKToRecharge, through the
 * wallet callback, and into queryWalletRecharge, which reschedules itself on mHandler while the
 * server answers PROCESS. maxCount is the state shared across those polls, and rechargeConfirm
 * resets it for each new order. initResponseEvent must have wired the input and button before any
 * click can reach onClick.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.net.client.RetrofitClient;
import com.fenretix.sdk.wepay.ui.view.ClearEditTextView;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.api.IntegrationRequestApi;
import com.welmebex.sdk.integrations.net.bean.IntegrationAntiShake;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.net.bean.IntegrationRequestBean;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.net.rxjava.FailedFlowable;
import com.welmebex.sdk.integrations.utlis.IntegrationCashierInputFilter;
import com.welmebex.sdk.integrations.utlis.IntegrationToastUtil;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.Nullable;

public class IntegrationRechargeActivity extends IntegrationBaseActivity implements View.OnClickListener {

    /**
     * Its text is the amount read by rechargeConfirm, and it is limited by an
     * IntegrationCashierInputFilter built with "999999999". Each edit re-evaluates whether the
     * recharge button is enabled.
     */
    public ClearEditTextView editView; //输入框

    /**
     * Poll budget for a PROCESS status. It is decremented before each retry and reset by
     * rechargeConfirm for each new order. Starting from 5, at most 4
     * further queries run about 2 s apart, roughly 8 s, before the result page opens with PROCESS.
     */
    public int maxCount = 5;

    /**
     * Starts disabled and is only enabled by the text watcher while the input holds a positive
     * number. Its clicks go to onClick.
     */
    public Button rechargeBtn;

    /**
     * Created with the activity, so polls posted here run on the thread that built it. onDestroy
     * clears every pending callback.
     */
    public Handler mHandler = new Handler();
    /**
     * Both colours are parsed once, when the activity is constructed, from the config singleton.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse. They give the
     * enabled look of the button.
     */
    public int stateColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor());
    public int textColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonTextColor());

    /**
     * 拉起SDK进行充值
     */
    private void evokeSDKToRecharge(IntegrationResponseBeans.RechargeCreateResult model) {
        //充值
        hideSoftInput(this);
        IntegrationConfigSingleton singleton = IntegrationConfigSingleton.getInstance();
        WalletPay walletPay = singleton.getWalletPay();
        // The wallet is initialised and its callback set before evoke, so the wallet result has a
        // listener to report to.
        walletPay.init(IntegrationRechargeActivity.this);
        walletPay.setWalletPayCallback(new WalletPay.WalletPayCallback() {
            @Override
            public void callback(@Nullable String requestCode, @Nullable String status, @Nullable String message) {
                // status may be null, so it is compared from the constant side. Both SUCCESS and
                // PROCESS go to polling because the wallet result alone does not settle the order;
                // the server query decides it.
                if (Status.SUCCESS.name().equals(status)|| Status.PROCESS.name().equals(status)) {
                    // Polling uses the requestId that came back in the create result, not the one
                    // generated locally in rechargeConfirm.
                    queryWalletRecharge(model.getRequestId());
                } else if (Status.FAIL.name().equals(status)) {
                    IntegrationToastUtil.showToast(IntegrationRechargeActivity.this, message);
                }
            }
        });
        // The token from the create result and the merchant and wallet IDs from config go to the
        // wallet, with RECHARGE as the auth type.
        walletPay.evoke(singleton.getMerchantID(), singleton.getWalletID(), model.getToken(), AuthType.RECHARGE.name());
    }

    /**
     * 进入结果页面
     */
    private void goToResultPage(IntegrationResponseBeans.RechargeQueryResult model) {
        // Copies status, amount and bank details from the latest query result into the page model,
        // which is passed to IntegrationResultActivity under the key "result".
        IntegrationResponseBeans.ResultPage resultPage = new IntegrationResponseBeans.ResultPage(model.getOrderStatus(), true, model.getAmount(), model.getBankName(), model.getBankCardNumber());
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", resultPage);
        integrationStartActivity(IntegrationResultActivity.class, bundle);
    }

    /**
     * 获得查询rechargeQuery
     */
    private void queryWalletRecharge(String requestId) {
        // The loading dialog is shown again on every poll, but it is hidden only when a final
        // outcome is reached.
        showLoadingDialog();
        RetrofitClient.Companion.getInstance().create(getApplicationContext(), IntegrationRequestApi.class)
                .rechargeQuery(new IntegrationRequestBean.RechargeQuery(requestId, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IntegrationResponseBeans.RechargeQueryResult>() {
                    @Override
                    public void accept(final IntegrationResponseBeans.RechargeQueryResult model) throws Exception {
                        if (model.getOrderStatus().equals(Status.SUCCESS.name())) {
                            //成功
                            hideLoadingDialog();
                            goToResultPage(model);
                        } else if (model.getOrderStatus().equals(Status.PROCESS.name())) {
                            //处理中，继续轮询
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    maxCount -= 1;
                                    // Example from a fresh order: the first PROCESS answer leads
                                    // to 5→4, which queries again; the next leads to 4→3, and so
                                    // on. The answer after the 3→... 1→0 step no longer queries
                                    // and shows the result page.
                                    if (maxCount > 0) {
                                        queryWalletRecharge(model.getRequestId());
                                    } else {
                                        hideLoadingDialog();
                                        goToResultPage(model);
                                    }
                                }
                            }, 2 * 1000);
                        } else {
                            // Any status other than SUCCESS or PROCESS, FAIL included, ends
                            // polling and still opens the result page with that status.
                            hideLoadingDialog();
                            //失败
                            goToResultPage(model);
                        }
                    }
                }, new FailedFlowable(IntegrationRechargeActivity.this, null));
    }

    /**
     * 设置充值按钮是否可用
     */
    private void rechargeButtonEnabled(boolean enable) {
        // Enabled uses the configured button colours; disabled uses white text on
        // with_draw_enabled_color.
        if (enable) {
            rechargeBtn.setBackgroundColor(stateColor);
            rechargeBtn.setTextColor(textColor);
        } else {
            rechargeBtn.setTextColor(getResources().getColor(R.color.white));
            rechargeBtn.setBackgroundColor(getResources().getColor(R.color.with_draw_enabled_color));
        }
        rechargeBtn.setEnabled(enable);
    }

    private void rechargeConfirm() {
        // A fresh request ID is made on every confirm, so each click creates a separate order on
        // the server.
        final String requestId = IntegrationValidateUtil.createRequestId();
        // The raw text of the input is converted with yuanToPoint before it is sent with the
        // currency "CNY".
        String amount = IntegrationValidateUtil.yuanToPoint(editView.getText().toString());
        // Restores the poll budget so this order gets the full set of retries, whatever the
        // previous order used.
        maxCount = 5;
        showLoadingDialog();
        RetrofitClient.Companion.getInstance().create(getApplicationContext(), IntegrationRequestApi.class)
                .rechargeCreate(new IntegrationRequestBean.RechargeCreate(requestId, amount, "CNY", true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IntegrationResponseBeans.RechargeCreateResult>() {
                    @Override
                    public void accept(IntegrationResponseBeans.RechargeCreateResult model) throws Exception {
                        // The dialog is hidden before the wallet takes over. queryWalletRecharge
                        // shows it again once the wallet reports back.
                        hideLoadingDialog();
                        evokeSDKToRecharge(model);
                    }
                }, new FailedFlowable(IntegrationRechargeActivity.this, null));
    }

    @Override
    public void setSDKContentView(Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);
        setContentView(R.layout.activity_integration_recharge);
        initCommonToolBar("充值");
    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();
        // The filter is applied before the keyboard opens, so every character typed is already
        // limited by it.
        InputFilter[] filters = {new IntegrationCashierInputFilter("999999999")};
        editView = findView(R.id.integration_recharge_clear_input);
        editView.setFilters(filters);
        // The keyboard opens on entry; it is hidden again in onPause and just before the wallet is
        // evoked.
        showSoftInput(editView);
        rechargeBtn = findView(R.id.integration_recharge_btn);
        // Starts disabled, in the disabled colour, until a positive amount is typed.
        rechargeBtn.setBackgroundColor(getResources().getColor(R.color.with_draw_enabled_color));
        rechargeBtn.setEnabled(false);
        rechargeBtn.setOnClickListener(this);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enable = false;
                // Empty or non-numeric text, or an amount of zero or less, disables the button.
                if (s.toString().trim().length() > 0 && IntegrationValidateUtil.isDoubleOrFloat(s.toString())) {
                    double amount = Double.parseDouble(s.toString());
                    if (amount > 0) {
                        enable = true;
                    } else {
                        // 金额不大于0时按钮不可用
                        rechargeButtonEnabled(false);
                        return;
                    }
                }
                rechargeButtonEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // When the check returns true the click is dropped, so repeated taps do not create several
        // orders.
        if (IntegrationAntiShake.check(view.getId())) {
            return;
        }
        int id = view.getId();
        if (id == R.id.integration_recharge_btn) {
            rechargeConfirm();//充值事件
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground, for example when the wallet
        // SDK opens.
        hideSoftInput(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A status poll still pending on mHandler would otherwise fire after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
