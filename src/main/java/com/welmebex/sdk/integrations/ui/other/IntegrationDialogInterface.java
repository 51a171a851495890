/*
 * Callback given the position of the item that was clicked.
 */
package com.welmebex.sdk.integrations.ui.other;

public interface IntegrationDialogInterface {

    void onItemClicked(int position);

}
