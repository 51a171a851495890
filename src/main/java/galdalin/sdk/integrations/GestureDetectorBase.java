package galdalin.sdk.integrations;

import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;

/**
 * A gesture receiver that wraps another one: subclasses add their own handling and hand each
 * gesture on to the delegate.
 */
public abstract class GestureDetectorBase implements TouchDelegate {

    public IntegrationTwinklingRefreshLayout.RefreshContext refreshContext;

    public TouchDelegate delegate;

    /**
     * The context leads to the layout and its over-scroll controller; the delegate receives what
     * subclasses pass on.
     */
    public GestureDetectorBase(IntegrationTwinklingRefreshLayout.RefreshContext refreshContext, TouchDelegate delegate) {
        this.refreshContext = refreshContext;
        this.delegate = delegate;
    }

}
