/*
 * Withdrawal screen. It takes the available balance from the intent, lets the user type an amount
 * capped by IntegrationCashierInputFilter, and asks the server for an arrival-amount quote once
 * the text has been still for one second. Only a successful quote that still matches the current
 * text enables the confirm button. Confirming creates a withdrawal order and passes its token to
 * the configured WalletPay; a SUCCESS or PROCESS callback then starts polling the order status
 * every two seconds, at most five times, before the result page opens. mHandle drives the delayed
 * quote and mHandler drives the polling, and onDestroy clears both. createAmount carries the
 * quoted amount into the order request, so an order depends on an earlier successful quote.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles both the "withdraw all" text and the confirm button through onClick, each filtered by
 * IntegrationAntiShake first.
 */
public class IntegrationWithDrawActivity extends IntegrationBaseActivity implements View.OnClickListener {

    public ClearEditTextView editView;
    public TextView tipTV;
    public Button withbtn;
    /**
     * Message code that mRunnable sends to mHandle; handleMessage reacts to no other code.
     */
    public static final int EDIT_OK = 1;

    /**
     * Amount field of the latest quote that matched the input, passed unchanged as the amount of
     * the withdrawal order.
     */
    public String createAmount;
    /**
     * Balance in yuan ("0.00" when the intent has none); it caps the input filter and is the text
     * the "withdraw all" button fills in.
     */
    public String availBalance;

    /**
     * Remaining status polls for a PROCESS order; createPreOrder resets it for each new order.
     */
    public int maxCount = 5;
    /**
     * Used only for the status-poll delays, kept apart from mHandle, which carries the quote
     * messages.
     */
    public Handler mHandler = new Handler();
    /**
     * Both colours are parsed once, when the activity is constructed, from the config singleton,
     * so that config must be filled before this screen starts.
     */
    public int stateColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor());
    public int textColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonTextColor());

    @Override
    public void setSDKContentView(@Nullable Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);

        setContentView(R.layout.activity_integration_with_draw);
        initCommonToolBar("提现");
    }

    @Override
    public void fetchBundleData() {
        super.fetchBundleData();
        // The "balance" extra arrives in points and is converted with pointToYuan; a missing or
        // empty extra falls back to zero.
        availBalance = getIntent().getStringExtra("balance");
        if (TextUtils.isEmpty(availBalance)) {
            availBalance = "0.00";
        } else {
            availBalance = IntegrationValidateUtil.pointToYuan(availBalance);
        }
    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();
        // The filter is built from availBalance, so fetchBundleData must already have run when
        // this method is called.
        InputFilter[] filters = {new IntegrationCashierInputFilter(availBalance)};
        editView = findView(R.id.integration_with_draw_clear_input);
        editView.setFilters(filters);
        showSoftInput(editView);

        tipTV = findView(R.id.with_draw_error_tip);

        TextView tv = findView(R.id.with_draw_avail_balance);
        tv.setText("可提现金额" + availBalance + "元");

        TextView withText = findView(R.id.with_draw_all_btn);
        withText.setOnClickListener(this);

        withbtn = findView(R.id.integration_with_draw_btn);
        // Starts with the same background that withDrawButtonEnabled(false) uses, so the button
        // looks off before any input.
        withbtn.setBackgroundColor(getResources().getColor(R.color.with_draw_enabled_color));
        withbtn.setOnClickListener(this);

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change cancels the pending quote, so only text left untouched for a full
                // second is quoted. For example, typing "1", "12" and "120" within a second gives
                // a single quote, for "120".
                mHandle.removeCallbacks(mRunnable);

                // Empty or whitespace-only input turns the button off and schedules no quote.
                if (s.toString().trim().length() <= 0) {
                    withDrawButtonEnabled(false);
                } else {
                    String str = s.toString();
                    if (IntegrationValidateUtil.isDoubleOrFloat(str)) {
                        // The last quote no longer matches the text, so the button stays off
                        // until the new amount's quote succeeds.
                        withDrawButtonEnabled(false);
                        double amount = Double.parseDouble(str);
                        // Zero or negative amounts schedule no quote, so the button stays off.
                        if (amount > 0) {
                            mHandle.postDelayed(mRunnable, 1000);
                        }
                    } else {
                        // Text that isValid's number check rejects also leaves the button off,
                        // with no quote.
                        withDrawButtonEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Posted with a one-second delay from onTextChanged; it does not quote directly but sends
     * EDIT_OK, so the quote runs from mHandle's handleMessage.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandle.sendEmptyMessage(EDIT_OK);
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK == msg.what) {
                caclArrivalAmount();
            }
        }
    };

    /**
     * Quotes the current text: the yuan input is converted to points and sent with a fresh request
     * id. On success it stores createAmount, shows the server tips and the arrival amount on the
     * button, and enables it. On failure FailedFlowable runs first, then the error message goes
     * into tipTV and the button stays off, as onTextChanged left it.
     */
    private void caclArrivalAmount() {
        String yuan = editView.getText().toString();
        String pointAmount = IntegrationValidateUtil.yuanToPoint(yuan);
        String requestId = IntegrationValidateUtil.createRequestId();

        RetrofitClient.Companion.getInstance().create(getApplicationContext(), IntegrationRequestApi.class)
                .caclArrivalAmount(new IntegrationRequestBean.CaclArrivalAmount(requestId, pointAmount, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IntegrationResponseBeans.CaclArrivalAmountResult>() {
                    @Override
                    public void accept(IntegrationResponseBeans.CaclArrivalAmountResult caclArrivalAmountResult) throws Exception {
                        // A quote for text edited since it was asked is stale; the new text's
                        // own quote decides.
                        if (!yuan.equals(editView.getText().toString())) return;
                        createAmount = caclArrivalAmountResult.getAmount();
                        tipTV.setText(caclArrivalAmountResult.getTips());
                        String tipStr = IntegrationValidateUtil.pointToYuan(caclArrivalAmountResult.getArrivalAmount());
                        withbtn.setText("确定（实际到账金额：" + tipStr + "元）");
                        withDrawButtonEnabled(true);
                    }
                }, new FailedFlowable(this, null) {
                    @Override
                    public void accept(@NotNull Throwable throwable) throws Exception {
                        super.accept(throwable);
                        tipTV.setText(throwable.getLocalizedMessage());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandle != null) {
            // Clears the pending quote on mHandle and the pending status poll on mHandler.
            mHandle.removeCallbacksAndMessages(null);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // A repeat tap on the same view id that IntegrationAntiShake flags is ignored, so one
        // press cannot create two orders.
        if (IntegrationAntiShake.check(v.getId())) {
            return;
        }

        if (v.getId() == R.id.with_draw_all_btn) {
            // Setting the text fires onTextChanged, so the full balance is quoted after the usual
            // one-second delay, like typed input.
            editView.setText(availBalance);
        } else if (v.getId() == R.id.integration_with_draw_btn) {
            createPreOrder();
        }
    }

    private void createPreOrder() {
        showLoadingDialog();
        // Resets the poll budget so that each new order gets five status queries.
        maxCount = 5;

        String requestId = IntegrationValidateUtil.createRequestId();
        System.out.println("提现订单号="+requestId);

        RetrofitClient.Companion.getInstance().create(getApplicationContext(), IntegrationRequestApi.class)
                .createWithDrawOrder(new IntegrationRequestBean.CreateWithDrawOrder(requestId, createAmount, "CNY", "", true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IntegrationResponseBeans.CreateWithDrawOrderResult>() {
                    @Override
                    public void accept(IntegrationResponseBeans.CreateWithDrawOrderResult createWithDrawOrderResult) throws Exception {
                        hideLoadingDialog();
                        // Without a token the wallet is not started; only a toast is shown.
                        if (TextUtils.isEmpty(createWithDrawOrderResult.getToken())) {
                            IntegrationToastUtil.showToast(IntegrationWithDrawActivity.this, "预下单异常");
                        } else {
                            evokeSDKWithWithDraw(createWithDrawOrderResult.getToken(), createWithDrawOrderResult.getRequestId());
                        }
                    }
                }, new FailedFlowable(this, null));
    }

    /**
     * Starts the wallet with the order token, the merchant and wallet IDs and the WITHHOLDING auth
     * type, in the order init, callback, evoke. A SUCCESS or PROCESS callback starts status
     * polling for this order's requestId; FAIL only shows msg, and any other status does nothing.
     */
    private void evokeSDKWithWithDraw(String token, String requestId) {
        hideSoftInput(this);

        IntegrationConfigSingleton currentConfig = IntegrationConfigSingleton.getInstance();
        WalletPay withDrawPay = currentConfig.getWalletPay();

        withDrawPay.init(this);
        withDrawPay.setWalletPayCallback(new WalletPay.WalletPayCallback() {
            @Override
            public void callback(@Nullable String requestCode, @Nullable String status, @Nullable String msg) {
                // status may be null, so it is compared from the constant side. PROCESS is treated
                // like SUCCESS, and the final outcome is left to the status polling.
                if (Status.SUCCESS.name().equals(status) || Status.PROCESS.name().equals(status)) {
                    queryWalletWithDraw(requestId);
                } else if (Status.FAIL.name().equals(status)) {
                    IntegrationToastUtil.showToast(IntegrationWithDrawActivity.this, msg);
                }
            }
        });

        withDrawPay.evoke(currentConfig.getMerchantID(), currentConfig.getWalletID(), token, AuthType.WITHHOLDING.name());
    }

    /**
     * Queries the order status and shows the loading dialog on each call. SUCCESS, and any status
     * other than PROCESS, opens the result page at once. PROCESS waits two seconds, lowers
     * maxCount and queries again while it is above zero. Starting at 5, five PROCESS answers lead
     * to 4, 3, 2, 1 and then 0, so the fifth PROCESS result is shown after five queries.
     */
    private void queryWalletWithDraw(String requestId) {
        showLoadingDialog();
        RetrofitClient.Companion.getInstance().create(getApplicationContext(), IntegrationRequestApi.class)
                .withDrawQuery(new IntegrationRequestBean.WithDrawQuery(requestId, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IntegrationResponseBeans.WithDrawQueryResult>() {
                    @Override
                    public void accept(IntegrationResponseBeans.WithDrawQueryResult queryResult) throws Exception {
                        if (queryResult.getOrderStatus().equals(Status.SUCCESS.name())) {
                            hideLoadingDialog();
                            goToResultPage(queryResult);
                        } else if (queryResult.getOrderStatus().equals(Status.PROCESS.name())) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    maxCount--;
                                    if (maxCount <= 0) {
                                        hideLoadingDialog();
                                        goToResultPage(queryResult);
                                    } else {
                                        // The next query uses the requestId from the response, not
                                        // the one this call was made with.
                                        queryWalletWithDraw(queryResult.getRequestId());
                                    }

                                }
                            }, 2000);
                        } else {
                            hideLoadingDialog();
                            goToResultPage(queryResult);
                        }
                    }
                }, new FailedFlowable(this, null));
    }

    /**
     * Packs the status, amount and bank details, with the second field set to false, into a
     * ResultPage passed under the key "result".
     */
    private void goToResultPage(@NotNull IntegrationResponseBeans.WithDrawQueryResult result) {
        IntegrationResponseBeans.ResultPage resultPage = new IntegrationResponseBeans.ResultPage(result.getOrderStatus(), false, result.getAmount(), result.getBankName(), result.getBankCardNumber());
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", resultPage);
        integrationStartActivity(IntegrationResultActivity.class, bundle);
    }

    /**
     * Turning the button off also clears the tip and resets the label to plain "确定", so text from
     * an old quote never stays next to a disabled button.
     */
    private void withDrawButtonEnabled(boolean enable) {
        if (enable) {
            withbtn.setEnabled(true);
            withbtn.setBackgroundColor(stateColor);
            withbtn.setTextColor(textColor);
        } else {
            withbtn.setBackgroundColor(getResources().getColor(R.color.with_draw_enabled_color));
            withbtn.setTextColor(getResources().getColor(R.color.white));
            tipTV.setText("");
            withbtn.setText("确定");
            withbtn.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The keyboard is hidden whenever the screen pauses, including when the wallet or the
        // result page opens on top.
        hideSoftInput(this);
    }
}
