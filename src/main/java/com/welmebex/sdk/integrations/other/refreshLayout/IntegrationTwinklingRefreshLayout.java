package com.welmebex.sdk.integrations.other.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.welmebex.sdk.integrations.other.refreshLayout.Footer.LoadingView;
import com.welmebex.sdk.integrations.other.refreshLayout.header.SinaRefreshView;

import galdalin.sdk.integrations.OverScrollController;
import galdalin.sdk.integrations.OverScrollListener;
import galdalin.sdk.integrations.RefreshListener;
import galdalin.sdk.integrations.ScrollCheck;
import galdalin.sdk.integrations.TouchDelegate;

/**
 * Pull-to-refresh and pull-up-to-load-more around one scrolling child (the first child in XML).
 * Every touch gesture goes to an OverScrollListener, which plays the over-scroll of fast flings
 * at an edge and hands each gesture on to the pull handling below.
 */
public class IntegrationTwinklingRefreshLayout extends FrameLayout {

    /**
     * What the over-scroll parts share with the layout.
     */
    public static class RefreshContext {
        public IntegrationTwinklingRefreshLayout layout;
        public OverScrollController overScrollController;
        /** 0 while the top over-scrolls, 1 while the bottom does. */
        public int overScrollState;

        public RefreshContext(IntegrationTwinklingRefreshLayout layout) {
            this.layout = layout;
            this.overScrollController = new OverScrollController(this);
        }

        /** The farthest a fling moves the content past an edge: 60dp. */
        public int getOverScrollHeight() {
            // For example, density 3 gives 180 px.
            return (int) (60 * layout.getResources().getDisplayMetrics().density);
        }
    }

    public boolean isRefreshing = false;
    public boolean isLoadingMore = false;
    public boolean enableLoadmore = true;
    /** A fling to the bottom loads more by itself. */
    public boolean autoLoadMore = false;
    public boolean enableOverScroll = true;
    public int touchSlop;
    public View targetView;
    public SinaRefreshView headerView;
    public LoadingView bottomView;
    public RefreshListener refreshListener;
    public RefreshContext refreshContext;
    public OverScrollListener overScrollListener;
    /** Pulled this far, a release refreshes (header) or loads more (footer). */
    public int headerHeight, bottomHeight;

    private final GestureDetector gestureDetector;
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();

    public IntegrationTwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // PullDelegate starts a pull only after the finger has moved more than this many pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // These are also the release thresholds: at density 2, a 120 px pull refreshes and a 100
        // px pull loads more.
        headerHeight = (int) (60 * density);
        bottomHeight = (int) (50 * density);
        refreshContext = new RefreshContext(this);
        // Created before the gesture detector, because the detector's callbacks call it.
        overScrollListener = new OverScrollListener(refreshContext, new PullDelegate());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The velocities are the ones computed in dispatchTouchEvent, in pixels per
                // second. Returning false means the detector never consumes the event.
                overScrollListener.onScroll(e1, e2, distanceX, distanceY, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                overScrollListener.onFling(e1, e2, velocityX, velocityY);
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Header and footer are added after inflation, so child 0 stays the content.
        targetView = getChildAt(0);
    }

    public void setHeaderView(SinaRefreshView header) {
        // Replaces any earlier header, so repeated calls keep only one.
        removeView(headerView);
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        // Places the new header right above the content, out of sight.
        setOffset(0);
    }

    public void setBottomView(LoadingView bottom) {
        removeView(bottomView);
        bottomView = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight, Gravity.BOTTOM));
        setOffset(0);
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        // While locked, a fling to the bottom bounces instead of loading.
        refreshContext.overScrollController.isBottomLocked = !enable;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Opens the header and refreshes, as a pull down released past the header would.
     */
    public void autoRefresh() {
        // Set before the offset so that setOffset skips onPull, which would turn the header text
        // back to the pull text.
        isRefreshing = true;
        setOffset(headerHeight);
        if (headerView != null) {
            headerView.onRefresh();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Opens the footer and loads more, unless load-more is off or a refresh or load-more runs.
     */
    public void startLoadMore() {
        // Repeated calls, such as those from ScrollSettleTask, are ignored while one is running.
        if (!enableLoadmore || isRefreshing || isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        setOffset(-bottomHeight);
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        // Cleared before the offset so that setOffset calls onPull(0), which resets the arrow and
        // text.
        isRefreshing = false;
        setOffset(0);
    }

    public void finishLoadmore() {
        isLoadingMore = false;
        setOffset(0);
    }

    /**
     * Moves the content down (positive) or up (negative) and the header or footer with it.
     */
    public void setOffset(int offset) {
        if (targetView != null) {
            targetView.setTranslationY(offset);
        }
        if (headerView != null) {
            // Offset 0 puts the header at -headerHeight, just hidden; offset headerHeight shows it
            // whole.
            headerView.setTranslationY(offset - headerHeight);
            if (!isRefreshing) {
                // For example, offset 90 with headerHeight 120 gives 0.75.
                headerView.onPull((float) offset / headerHeight);
            }
        }
        if (bottomView != null) {
            // At offset 0 the footer sits bottomHeight below its place. Positive offsets leave it
            // there, and -bottomHeight shows it whole.
            bottomView.setTranslationY(bottomHeight + Math.min(offset, 0));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with fresh velocities.
            velocityTracker.clear();
            overScrollListener.onTouchDown(ev);
        }
        velocityTracker.addMovement(ev);
        // Recomputed on every event so that the next onScroll reads the latest velocity.
        velocityTracker.computeCurrentVelocity(1000);
        gestureDetector.onTouchEvent(ev);
        // The layout's own dispatch, and so the children, runs only when the over-scroll listener
        // does not consume the event.
        boolean consumed = overScrollListener.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Called after dispatch, so the last move is already applied. isFling is true for UP
            // and false for CANCEL.
            overScrollListener.onRelease(ev, action == MotionEvent.ACTION_UP);
        }
        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return overScrollListener.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return overScrollListener.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * The pull handling: a drag down from the top shows the header, a drag up from the bottom
     * shows the footer (when load-more is on), both at half the finger's distance; the release
     * refreshes or loads more when pulled far enough, or springs back.
     */
    private class PullDelegate implements TouchDelegate {
        float downY;
        boolean pulling;

        private boolean startsPull(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE || isRefreshing || isLoadingMore) {
                return false;
            }
            float dy = event.getY() - downY;
            // A pull down needs the content at its top; a pull up also needs load-more to be on.
            pulling = (dy > touchSlop && ScrollCheck.isAtTop(targetView, touchSlop))
                    || (dy < -touchSlop && enableLoadmore && ScrollCheck.isAtBottom(targetView, touchSlop));
            return pulling;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return startsPull(event);
        }

        @Override
        public void onTouchDown(MotionEvent event) {
            downY = event.getY();
            pulling = false;
        }

        @Override
        public void onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        }

        @Override
        public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && (pulling || startsPull(event))) {
                // Half the finger's distance, truncated toward zero: a 201 px drag down gives 100.
                int offset = (int) (event.getY() - downY) / 2;
                // Clamped to between -2 × bottomHeight and 2 × headerHeight; with load-more off,
                // upward offsets become 0.
                setOffset(Math.max(-2 * bottomHeight, Math.min(2 * headerHeight, enableLoadmore ? offset : Math.max(offset, 0))));
            }
            // Touches no child took are kept, so that a pull can start on an empty area.
            return true;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // False lets the layout dispatch the event as usual.
            return false;
        }

        @Override
        public void onRelease(MotionEvent event, boolean isFling) {
            // A release with no pull leaves the offset alone, so an open header or footer stays
            // open.
            if (!pulling) {
                return;
            }
            pulling = false;
            // This is the offset actually applied, after clamping.
            int offset = (int) targetView.getTranslationY();
            if (offset >= headerHeight) {
                // autoRefresh then settles the offset at exactly headerHeight.
                autoRefresh();
            } else if (offset <= -bottomHeight) {
                startLoadMore();
            } else {
                setOffset(0);
            }
        }
    }

}
