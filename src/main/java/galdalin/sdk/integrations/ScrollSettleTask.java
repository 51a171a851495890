package galdalin.sdk.integrations;

import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;

/**
 * Posted when a fling reaches the bottom with auto load-more on: the content stays at its bottom
 * and the layout loads more.
 */
public class ScrollSettleTask implements Runnable {

    public IntegrationTwinklingRefreshLayout.RefreshContext refreshContext;

    public ScrollSettleTask(IntegrationTwinklingRefreshLayout.RefreshContext refreshContext) {
        this.refreshContext = refreshContext;
    }

    @Override
    public void run() {
        // startLoadMore ignores the call when load-more is off or anything is running, so a repeat
        // is harmless.
        refreshContext.layout.startLoadMore();
    }

}
