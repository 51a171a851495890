package galdalin.sdk.integrations;

import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;

/**
 * Told when a refresh layout starts a refresh or a load-more. Loading more does nothing unless
 * overridden.
 */
public abstract class RefreshListener {

    /**
     * Called both by autoRefresh and by a pull released past the header.
     */
    public abstract void onRefresh(IntegrationTwinklingRefreshLayout refreshLayout);

    public void onLoadMore(IntegrationTwinklingRefreshLayout refreshLayout) {
    }

}
