/*
 * Wraps another gesture handler to add fling-driven overscroll to a twinkling refresh layout.
 * Every touch callback goes to the delegate first. onTouchDown records whether the target view
 * starts at its top or bottom edge. onFling stores the vertical velocity and, at 3000 or more,
 * starts a polling loop on scrollHandler that ticks every 10 ms, up to 60 times, until the view
 * reaches an edge. At that edge it asks the layout's OverScrollController to animate an overscroll
 * sized from velocity and elapsed ticks, and onRelease tells the delegate whether the released
 * gesture was a fling.
 */
package galdalin.sdk.integrations;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;

public class OverScrollListener extends GestureDetectorBase {

    /**
     * Velocity of the last strong fling; set to 0 once an edge is handled or the fling was too
     * weak, so later ticks do nothing.
     */
    public float velocityY;
    /**
     * Count of 10 ms ticks since the fling began; 60 is the loop's stop value, so writing 60
     * anywhere ends further rescheduling.
     */
    public int computeTimes = 0;

    /**
     * Captured at touch down; onFling uses them to ignore a fling toward an edge the view was
     * already resting on.
     */
    public boolean canOverScrollTop = false;
    public boolean canOverScrollBottom = false;
    public boolean isFlinging = false;

    public OverScrollListener(IntegrationTwinklingRefreshLayout.RefreshContext refreshContext, TouchDelegate delegate){
        super(refreshContext, delegate);
    }

    /**
     * Built in a field initializer, so it binds to the Looper of the thread that constructs the
     * listener; message 0 starts the loop, 1 continues it, 2 stops it.
     */
    public Handler scrollHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            IntegrationTwinklingRefreshLayout layout = refreshContext.layout;
            int touchSlop = layout.touchSlop;
            switch (msg.what) {
                // Falls through into case 1: setting -1 here and incrementing there makes the
                // first tick count as 0.
                case 0:
                    computeTimes = -1;
                case 1:
                    computeTimes++;
                    View targetView = layout.targetView;
                    boolean isSupportOverscroll = !layout.isRefreshing && !layout.isLoadingMore;
                    if (isSupportOverscroll) {
                        // Same 3000 threshold as onFling; a velocity between -3000 and 3000 hits
                        // neither branch, so the loop just keeps ticking toward 60.
                        if (velocityY >= 3000f) {
                            if (ScrollCheck.isAtTop(targetView, touchSlop)) {
                                //显示顶部
                                OverScrollController controller = refreshContext.overScrollController;

                                int distance;
                                int duration;

                                // A top overscroll already animating is not restarted, but
                                // velocity and tick count are still reset below, so this fling is
                                // consumed.
                                if (!controller.isAnimOverScrollTop) {
                                    controller.isAnimOverScrollTop = true;
                                    controller.refreshContext.overScrollState = 0;
                                    // The distance shrinks the later the edge is reached, e.g. a
                                    // velocity of 4000 at tick 10 gives 4000/10/2 = 200. At tick 0
                                    // the float division gives infinity, the cast yields
                                    // Integer.MAX_VALUE, and the clamp below reduces it to the full
                                    // overscroll height.
                                    distance = (int) Math.abs(velocityY / computeTimes / 2);
                                    int offsetHeight = controller.refreshContext.getOverScrollHeight();
                                    if (distance > offsetHeight) {
                                        distance = offsetHeight;
                                    }

                                    // Duration is 115 ms up to 50 px, then distance*0.3+100, so
                                    // 200 px takes 160 ms. Both branches give 115 at 50, so the
                                    // curve is continuous.
                                    if (distance <= 50) {
                                        duration = 115;
                                    } else {
                                        duration = (int) (distance * 0.3 + 100.0);
                                    }

                                    controller.startAnimation(controller.getTopOffset(), distance, duration, controller.overScrollTopListener, new OverScrollTopAnimation(controller, distance, duration));
                                }

                                //避免重复执行
                                velocityY = 0f;
                                computeTimes = 60;
                            }
                        } else if (velocityY <= -3000f) {
                            if (ScrollCheck.isAtBottom(targetView, touchSlop)) {
                                //显示底部
                                OverScrollController controller = refreshContext.overScrollController;

                                // Likewise, a bottom overscroll already in progress just consumes
                                // the fling.
                                if (controller.isAnimOverScrollBottom) {
                                    velocityY = 0f;
                                    computeTimes = 60;
                                } else {
                                    controller.refreshContext.overScrollState = 1;
                                    int distance = (int) Math.abs(velocityY / computeTimes / 2);
                                    int offsetHeight = controller.refreshContext.getOverScrollHeight();

                                    if (distance > offsetHeight) {
                                        distance = offsetHeight;
                                    }

                                    int duration;
                                    if (distance <= 50) {
                                        duration = 115;
                                    } else {
                                        duration = (int) (distance * 0.3 + 100.0);
                                    }

                                    // The bottom overscroll animates only when isBottomLocked is
                                    // set or autoLoadMore is off; otherwise a ScrollSettleTask is
                                    // posted to the layout, with overScrollState already set to 1
                                    // above.
                                    if (controller.isBottomLocked || !(controller.refreshContext.layout.autoLoadMore)) {
                                        controller.isAnimOverScrollBottom = true;

                                        controller.startAnimation(0, distance, duration, controller.overScrollBottomListener, new OverScrollBottomAnimation(controller, distance, duration));

                                        //避免重复执行
                                        velocityY = 0f;
                                        computeTimes = 60;
                                    } else {
                                        controller.refreshContext.layout.post(new ScrollSettleTask(controller.refreshContext));
                                        //避免重复执行
                                        velocityY = 0f;
                                        computeTimes = 60;
                                    }
                                }
                            }
                        }
                    }

                    // Reschedules every 10 ms until 60 ticks, about 600 ms, have passed or a
                    // branch above forced the count to 60.
                    if (computeTimes < 60) {
                        this.sendEmptyMessageDelayed(1, 10);
                    }

                    break;
                // Sets the count to 60; a tick already queued still runs its checks once, then
                // does not reschedule.
                case 2:
                    //避免重复执行
                    computeTimes = 60;
                    break;
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.delegate != null && this.delegate.onInterceptTouchEvent(event);
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        if(delegate != null){
            delegate.onTouchDown(event);
        }

        IntegrationTwinklingRefreshLayout refreshLayout = this.refreshContext.layout;
        this.canOverScrollTop = ScrollCheck.isAtTop(refreshLayout.targetView, refreshLayout.touchSlop);
        this.canOverScrollBottom = ScrollCheck.isAtBottom(refreshLayout.targetView, refreshLayout.touchSlop);
    }

    @Override
    public void onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        if (delegate != null) {
            delegate.onFling(event1, event2, velocityX, velocityY);
        }

        if(this.refreshContext.layout.enableOverScroll){
            // overScroll is the finger's vertical travel from the down event to the fling event.
            int overScroll = (int) (event2.getY() - event1.getY());

            // A move beyond touchSlop toward an edge the view was already at when the touch began
            // is ignored, leaving velocityY and any running loop unchanged.
            if(overScroll < -this.refreshContext.layout.touchSlop && this.canOverScrollBottom){
                return;
            }

            if(overScroll > this.refreshContext.layout.touchSlop && this.canOverScrollTop){
                return;
            }

            this.velocityY = velocityY;
            if (Math.abs(velocityY) >= 3000f) {
                // Dropping queued ticks before sending 0 restarts the count for the new fling
                // instead of running two loops at once.
                scrollHandler.removeMessages(1);
                scrollHandler.sendEmptyMessage(0);
                isFlinging = true;
            }else {
                this.velocityY = 0;
                this.computeTimes = 60;
            }
        }
    }

    @Override
    public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        if (delegate != null) {
            delegate.onScroll(event1, event2, distanceX, distanceY, velocityX, velocityY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.delegate != null && this.delegate.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return this.delegate != null && this.delegate.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onRelease(MotionEvent event, boolean isReleaseEvent) {
        if (delegate != null) {
            // The delegate sees a release as a fling only if a strong fling started during this
            // gesture; isFlinging is then cleared for the next one.
            delegate.onRelease(event, isFlinging && isReleaseEvent);
        }

        this.isFlinging = false;
    }

}
