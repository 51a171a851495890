/*
 * Callback given the position of the item that was selected.
 */
package com.welmebex.sdk.integrations.ui.other;

public interface IntegrationStyleInterface {

    void onSelectedStyleItem(int position);

}
