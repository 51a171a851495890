/*
 * Shows the outcome of a recharge or withdrawal from the ResultPage passed under the extra
 * "result". It picks the title, labels, icon, message and colour from isCharge and the state.
 * setSDKContentView reads resultPage, so it relies on fetchBundleData having filled it first. Both
 * the complete button and finishSDKActivity lead back to the home activity with a refresh flag
 * instead of returning to the previous screen.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenretix.sdk.wepay.net.bean.Status;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationAntiShake;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

//充值/提现结果页面

public class IntegrationResultActivity extends IntegrationBaseActivity implements View.OnClickListener {

    /**
     * Filled only by fetchBundleData, and read by the title, labels, icon and text.
     */
    public IntegrationResponseBeans.ResultPage resultPage;//结果数据记录
    @Override
    public void setSDKContentView(Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);
        setContentView(R.layout.activity_integration_result);
        initCommonToolBar(resultPage.isCharge() ? "充值结果" : "提现结果");
    }

    @Override
    public void fetchBundleData() {
        super.fetchBundleData();
        Bundle bundle = getIntent().getExtras();
        // The key matches the one IntegrationRechargeActivity uses when it opens this page.
        resultPage = (IntegrationResponseBeans.ResultPage) bundle.getSerializable("result");
    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();
        ImageView resultImg = findView(R.id.integration_result_img);
        TextView resultTip = findView(R.id.integration_result_tip);
        TextView resultTime = findView(R.id.integration_result_time);
        TextView resultType = findView(R.id.integration_result_type);
        TextView resultAmount = findView(R.id.integration_result_amount);
        TextView resultBankTip = findView(R.id.integration_result_bank_tip);
        TextView resultBankValue = findView(R.id.integration_result_bank_value);
        CardView completeLayout = findView(R.id.integration_result_complete);
        int buttonBGColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor());
        completeLayout.setBackgroundColor(buttonBGColor);
        TextView completeBackTV = findView(R.id.integration_result_back);
        int buttonTextColor = Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonTextColor());
        completeBackTV.setTextColor(buttonTextColor);
        completeLayout.setOnClickListener(this);
        String resultState = resultPage.getState();
        String tipValue = resultPage.isCharge() ? "充值" : "提现";
        // The time line is always blanked, and in the failure branch it is hidden entirely.
        resultTime.setText("");
        if (resultPage.isCharge()) {
            resultType.setText("充值金额");
            resultBankTip.setText("充值银行卡");
        } else {
            resultType.setText("提现金额");
            resultBankTip.setText("到账银行卡");
        }

        // SUCCESS is shown green; a withdrawal's success text adds that the bank is still
        // processing it.
        if (resultState.equals(Status.SUCCESS.name())) {
            resultImg.setImageResource(R.mipmap.integration_sdk_success);
            resultTip.setText(resultPage.isCharge() ? tipValue + "成功" : tipValue + "成功, 银行处理中");
            resultTip.setTextColor(Color.parseColor("#7ED321"));
        } else if (resultState.equals(Status.PROCESS.name())) {
            resultImg.setImageResource(R.mipmap.integration_sdk_unknow);
            resultTip.setText(tipValue + "处理中");
            resultTip.setTextColor(Color.parseColor("#F5A623"));
        } else {
            resultImg.setImageResource(R.mipmap.integration_sdk_fail);
            resultTip.setText(tipValue + "失败");
            resultTime.setVisibility(View.GONE);
        }
        // The amount is converted with pointToYuan and prefixed with "¥".
        resultAmount.setText("¥" + IntegrationValidateUtil.pointToYuan(resultPage.getAmount()));
        // Shown as bank name followed by the card number in parentheses.
        resultBankValue.setText(resultPage.getBankName() + "(" + resultPage.getBankCardNumber() + ")");

    }

    @Override
    public void onClick(View view) {
        if (IntegrationAntiShake.check(view.getId())) {
            return;
        }
        int id = view.getId();
        if (id == R.id.integration_result_complete) {
            backToHomePage();
        }
    }

    private void backToHomePage() {
        Intent intent = new Intent(this, IntegrationHomeActivity.class);
        // CLEAR_TOP finishes every activity above an existing home instance, and SINGLE_TOP lets
        // that instance take the intent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The "refresh" extra is set to true on the intent to the home activity.
        intent.putExtra("refresh", true);
        startActivity(intent);
        // Finishes this page so it does not stay behind the home activity.
        finish();
    }

    /**
     * The base class's finish path is redirected here, so leaving the result page always returns
     * home.
     */
    @Override
    public void finishSDKActivity() {
        //结果页返回 返回到首页
        backToHomePage();
    }
}
