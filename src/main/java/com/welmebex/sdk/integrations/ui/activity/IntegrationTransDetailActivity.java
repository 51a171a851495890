/*
 * Shows the detail of one trade record. fetchBundleData reads the record id and direction from the
 * intent. setSDKContentView and initResponseEvent use that direction to pick the title, the amount
 * sign and the amount color. requestNetWork fetches the record and passes it to copyValueToView on
 * the main thread, which hides every optional row and then shows only the rows that fit the
 * record's direction, trade type and payment or refund type. Direction must be set before the
 * layout and title steps, and amountTV and sign must be set before a response arrives, because the
 * response handler writes into both.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.sdk.wepay.net.client.RetrofitClient;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.api.IntegrationRequestApi;
import com.welmebex.sdk.integrations.net.bean.IntegrationRequestBean;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.net.rxjava.FailedFlowable;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import galdalin.sdk.integrations.EnvironmentConstants;

public class IntegrationTransDetailActivity extends IntegrationBaseActivity {

    /**
     * Record id sent in the detail request; it comes from the "tradeRecordId" extra.
     */
    public String tradeRecordId;
    /**
     * Value of the "direction" extra; only the exact string "INCREASE" counts as income for the
     * title, sign and color, and any other value counts as expense.
     */
    public String direction;
    /**
     * "+" for income and "-" otherwise, set in setSDKContentView and put in front of the amount
     * text.
     */
    public String sign;
    public TextView amountTV;

    @Override
    public void fetchBundleData() {
        super.fetchBundleData();

        tradeRecordId = getIntent().getStringExtra("tradeRecordId");
        direction = getIntent().getStringExtra("direction");

    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();
        amountTV = findView(R.id.integration_trans_detail_amount);
        // equals is called on direction, so it must be non-null here; income shows the amount in
        // the red color resource and anything else in black.
        if (direction.equals("INCREASE")) {
            amountTV.setTextColor(getResources().getColor(R.color.home_top_red));
        } else {
            amountTV.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void copyValueToView(IntegrationResponseBeans.TradeRecordDetailResult model) {

        TextView trans_detail_style = findView(R.id.integration_trans_detail_style);
        LinearLayout trans_detail_product = findView(R.id.integration_trans_detail_product);
        TextView trans_detail_product_name = findView(R.id.integration_trans_detail_product_name);

        TextView trans_detail_time = findView(R.id.integration_trans_detail_time);
        TextView trans_detail_merNo = findView(R.id.integration_trans_detail_merNo);
        TextView trans_detail_water = findView(R.id.integration_trans_detail_water);
        TextView trans_detail_mark = findView(R.id.integration_trans_detail_mark);

        TextView trans_detail_way_tip = findView(R.id.integration_trans_detail_way_tip);
        TextView trans_detail_way = findView(R.id.integration_trans_detail_way);

        TextView trans_detail_bankcard_name = findView(R.id.integration_trans_detail_bankcard_name);
        TextView trans_detail_bankcard_number = findView(R.id.integration_trans_detail_bankcard_number);

        TextView trans_detail_arrival_amount = findView(R.id.integration_trans_detail_arrival_amount);


        LinearLayout trans_detail_way_layout = findView(R.id.integration_trans_detail_way_layout);
        LinearLayout trans_detail_bankcard_name_layout = findView(R.id.integration_trans_detail_bankcard_name_layout);
        LinearLayout trans_detail_bankcard_number_layout = findView(R.id.integration_trans_detail_bankcard_number_layout);
        LinearLayout trans_detail_arrival_amount_layout = findView(R.id.integration_trans_detail_arrival_amount_layout);


        // All four optional rows start hidden, so each branch below only makes visible the rows it
        // fills; a trade type that no branch matches shows none of them.
        trans_detail_way_layout.setVisibility(View.GONE);
        trans_detail_bankcard_name_layout.setVisibility(View.GONE);
        trans_detail_bankcard_number_layout.setVisibility(View.GONE);
        trans_detail_arrival_amount_layout.setVisibility(View.GONE);

        // Example: with sign "-" the amount text is "-" followed by whatever pointToYuan returns
        // for the model's amount.
        String amount = IntegrationValidateUtil.pointToYuan(model.getAmount());
        amountTV.setText(sign + amount);

        String tradeType = model.getTradeType();

        // These branches follow the model's direction, while the title, sign and color above
        // followed the intent extra, so both sources shape the screen.
        boolean isIncrease = model.getDirection().equals("INCREASE");

        if (isIncrease) { //收入

            // For red packets and transfers received, the summary from the response is shown
            // instead of the mapped type name.
            if (tradeType.equals("WEBOX_REDPACKET_ONE_TO_ONE") ||
                    tradeType.equals("WEBOX_REDPACKET_GROUP_NORMAL") ||
                    tradeType.equals("WEBOX_REDPACKET_GROUP_LUCK") ||
                    tradeType.equals("WEBOX_TRANSFER")) { //如果是红包或转账

                trans_detail_style.setText(model.getSummary());

            } else if (tradeType.equals("WEBOX_RECHARGE")) { //如果是充值

                // Recharge shows the bank card method, bank name and card number, but leaves the
                // arrival amount row hidden.
                trans_detail_style.setText(getTradeStyleChinese(tradeType));

                trans_detail_way_layout.setVisibility(View.VISIBLE);
                trans_detail_bankcard_name_layout.setVisibility(View.VISIBLE);
                trans_detail_bankcard_number_layout.setVisibility(View.VISIBLE);

                trans_detail_way_tip.setText("交易方式");
                trans_detail_way.setText("银行卡");
                trans_detail_bankcard_name.setText(model.getBankName());
                trans_detail_bankcard_number.setText(model.getBankCardNumber());

            } else if (tradeType.equals("WEBOX_TRANSFER_REFUND") ||
                    tradeType.equals("WEBOX_REDPACKET_REFUND") ||
                    tradeType.equals("WEBOX_APP_PAY_REFUND") ||
                    tradeType.equals("WEBOX_ONLINEPAY_REFUND")) { //转账 红包 快捷 网银 支付退款


                trans_detail_style.setText(getTradeStyleChinese(tradeType));

                // equals is called on getRefundType, so it must be non-null for these refund
                // types; only "BANK_CARD" counts as a card refund.
                boolean isBankCardRefund = model.getRefundType().equals("BANK_CARD");

                trans_detail_way_layout.setVisibility(View.VISIBLE);

                if (isBankCardRefund) { //如果是银行卡退款

                    trans_detail_bankcard_name_layout.setVisibility(View.VISIBLE);
                    trans_detail_bankcard_number_layout.setVisibility(View.VISIBLE);

                    trans_detail_way_tip.setText("退款方式");
                    trans_detail_way.setText("银行卡");
                    trans_detail_bankcard_name.setText(model.getBankName());
                    trans_detail_bankcard_number.setText(model.getBankCardNumber());

                } else { //如果不是银行卡退款,那就是余额退款

                    trans_detail_bankcard_name_layout.setVisibility(View.GONE);
                    trans_detail_bankcard_number_layout.setVisibility(View.GONE);

                    trans_detail_way_tip.setText("退款方式");
                    trans_detail_way.setText("余额");

                }

            } else {
                // Any other income type shows only its mapped name; tradeStyles.get returns null
                // for a type that is missing from the map.
                String tradeStyleChinese = getTradeStyleChinese(tradeType);
                trans_detail_style.setText(tradeStyleChinese);
            }

        } else { //支出

            // Every expense shows the mapped type name first; the branches below only add rows.
            trans_detail_style.setText(getTradeStyleChinese(tradeType));

            if (tradeType.equals("WEBOX_TRANSFER") ||
                    tradeType.equals("WEBOX_REDPACKET_ONE_TO_ONE") ||
                    tradeType.equals("WEBOX_REDPACKET_GROUP_NORMAL") ||
                    tradeType.equals("WEBOX_REDPACKET_GROUP_LUCK") ||
                    tradeType.equals("WEBOX_ONLINEPAY") ||
                    tradeType.equals("WEBOX_APP_PAY")) { //转账 红包 快捷 网银 支出

                // As with refunds, getPaymentType must be non-null for these types; "BANK_CARD"
                // shows the card details, and any other value shows the balance method.
                if (model.getPaymentType().equals("BANK_CARD")) {

                    trans_detail_way_layout.setVisibility(View.VISIBLE);
                    trans_detail_bankcard_name_layout.setVisibility(View.VISIBLE);
                    trans_detail_bankcard_number_layout.setVisibility(View.VISIBLE);

                    trans_detail_way_tip.setText("交易方式");
                    trans_detail_way.setText("银行卡");
                    trans_detail_bankcard_name.setText(model.getBankName());
                    trans_detail_bankcard_number.setText(model.getBankCardNumber());

                } else {

                    trans_detail_way_layout.setVisibility(View.VISIBLE);
                    trans_detail_bankcard_name_layout.setVisibility(View.GONE);
                    trans_detail_bankcard_number_layout.setVisibility(View.GONE);

                    trans_detail_way_tip.setText("交易方式");
                    trans_detail_way.setText("余额");

                }

            } else if (tradeType.equals("WEBOX_WITHHOLDING")) {

                // Withholding is the only case that shows the arrival amount row, filled with the
                // pointToYuan text plus "元". Other expense types skip both branches and keep all
                // optional rows hidden.
                trans_detail_arrival_amount_layout.setVisibility(View.VISIBLE);
                trans_detail_way_layout.setVisibility(View.VISIBLE);
                trans_detail_bankcard_name_layout.setVisibility(View.VISIBLE);
                trans_detail_bankcard_number_layout.setVisibility(View.VISIBLE);

                trans_detail_way_tip.setText("交易方式");
                trans_detail_way.setText("银行卡");
                trans_detail_bankcard_name.setText(model.getBankName());
                trans_detail_bankcard_number.setText(model.getBankCardNumber());
                String arrivalAmount = IntegrationValidateUtil.pointToYuan(model.getArrivalAmount());
                trans_detail_arrival_amount.setText(arrivalAmount + "元");

            }

        }

        // The product row is only ever hidden here, never made visible. For these four pay types
        // it keeps the visibility set in the layout and shows the summary as the product name.
        if (tradeType.equals("WEBOX_ONLINEPAY") ||
                tradeType.equals("WEBOX_ONLINEPAY_REFUND") ||
                tradeType.equals("WEBOX_APP_PAY") ||
                tradeType.equals("WEBOX_APP_PAY_REFUND")) {

            trans_detail_product_name.setText(model.getSummary());

        } else {

            trans_detail_product.setVisibility(View.GONE);

        }

        // These four fields are filled for every record, whatever its direction or type.
        trans_detail_time.setText(model.getCompleteDateTime());
        trans_detail_merNo.setText(model.getRequestId());
        trans_detail_water.setText(model.getSerialNumber());
        trans_detail_mark.setText(model.getRemark());
    }

    @Override
    public void requestNetWork() {
        super.requestNetWork();

        // The success handler hides this dialog; the failure path goes to FailedFlowable instead.
        showLoadingDialog();

        // The request runs on the io scheduler and its result arrives on the Android main thread,
        // where the view updates in copyValueToView must run.
        RetrofitClient.Companion.getInstance()
                .create(this, IntegrationRequestApi.class)
                .tradeRecordDetail(new IntegrationRequestBean.TradeRecordDetail(tradeRecordId, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IntegrationResponseBeans.TradeRecordDetailResult>() {
                           @Override
                           public void accept(IntegrationResponseBeans.TradeRecordDetailResult tradeRecordDetailResult) throws Exception {
                               hideLoadingDialog();
                               copyValueToView(tradeRecordDetailResult);
                           }

                       }
                        , new FailedFlowable(this, null));
    }

    /**
     * Looks up the display name for a trade type code in EnvironmentConstants.tradeStyles; an
     * unknown code gives null.
     */
    private String getTradeStyleChinese(String type) {
        return EnvironmentConstants.tradeStyles.get(type);
    }

    @Override
    public void setSDKContentView(Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);
        setContentView(R.layout.activity_integration_trans_detail);
        // This also sets sign, which copyValueToView reads later, so direction must already be set
        // by fetchBundleData.
        if (direction.equals("INCREASE")) {
            initCommonToolBar("收入详情");
            sign = "+";
        } else {
            initCommonToolBar("支出详情");
            sign = "-";
        }

    }

}
