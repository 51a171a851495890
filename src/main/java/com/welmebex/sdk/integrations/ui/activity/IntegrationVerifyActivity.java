/*
 * Shows an account's name and ID card number from the "name" and "idCardNo" intent extras;
 * fetchBundleData stores them and initResponseEvent writes them into two text views, so
 * fetchBundleData must run first.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welmebex.sdk.integrations.R;

public class IntegrationVerifyActivity extends IntegrationBaseActivity {

    public String name;
    public String idCardNo;

    @Override
    public void fetchBundleData() {
        super.fetchBundleData();

        name = getIntent().getStringExtra("name");
        idCardNo = getIntent().getStringExtra("idCardNo");

    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();

        TextView verify_name = findView(R.id.integration_verify_name);
        TextView verify_card_no = findView(R.id.integration_verify_card_no);

        // A missing extra leaves the field null, and the view is given that null value as it is.
        verify_name.setText(name);
        verify_card_no.setText(idCardNo);
    }

    @Override
    public void setSDKContentView(Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);
        setContentView(R.layout.activity_integration_verify);
        initCommonToolBar("账户信息");
    }

}
