package com.welmebex.sdk.integrations.ui.other;

/**
 * Told the outcome of a wallet action: its status (a Status name) and the data that came with it.
 */
public interface IntegrationWalletPayCallback {

    /**
     * data belongs with status, so read it according to which status came.
     */
    void callback(String status, String data);

}
