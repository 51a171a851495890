package com.welmebex.sdk.integrations.ui.other;

/**
 * Implemented by whoever shows an alert and acts on its confirmation.
 */
public interface IntegrationAlertInterface {

    /** The user confirmed the alert. */
    void confirmAlert();

}
