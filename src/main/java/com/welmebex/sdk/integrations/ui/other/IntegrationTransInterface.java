package com.welmebex.sdk.integrations.ui.other;

/**
 * Items are identified by their position in the list.
 */
public interface IntegrationTransInterface {

    /** A long press asks to delete the item. */
    void deleteAnItem(int position);

    /** A tap opens the item's details. */
    void goToDetails(int position);

}
