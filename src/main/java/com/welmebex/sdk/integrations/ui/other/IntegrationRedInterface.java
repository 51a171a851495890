package com.welmebex.sdk.integrations.ui.other;

/**
 * Items are identified by their position in the list.
 */
public interface IntegrationRedInterface {

    /** A long press asks to delete the item. */
    void deleteAnItem(int position);

}
