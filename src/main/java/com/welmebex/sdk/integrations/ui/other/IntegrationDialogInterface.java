package com.welmebex.sdk.integrations.ui.other;

public interface IntegrationDialogInterface {

    void onItemCLicked(int position);

}
