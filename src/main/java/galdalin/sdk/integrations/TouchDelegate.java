package galdalin.sdk.integrations;

import android.view.MotionEvent;

/**
 * Receives the touch gestures of a refresh layout: the raw events, the touch-down and release,
 * and the scroll and fling gestures recognised from them.
 */
public interface TouchDelegate {

    boolean onInterceptTouchEvent(MotionEvent event);

    void onTouchDown(MotionEvent event);

    void onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    /**
     * Unlike onFling, a scroll carries both the distances moved and the current velocities.
     */
    void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY);

    boolean onTouchEvent(MotionEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    /**
     * @param isFling true when the gesture ended in a fling
     */
    void onRelease(MotionEvent event, boolean isFling);

}
