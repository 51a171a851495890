package galdalin.sdk.integrations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the over-scroll past the bottom: once the content has moved up by distance, it goes back
 * in the same time, and a new bottom over-scroll may start after that.
 */
public class OverScrollBottomAnimation extends AnimatorListenerAdapter {

    public OverScrollController controller;
    public int distance;
    public int durationMs;

    public OverScrollBottomAnimation(OverScrollController controller, int distance, int durationMs) {
        this.controller = controller;
        this.distance = distance;
        this.durationMs = durationMs;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animates from distance back to 0 with the bottom listener, which negates the value, so
        // the content returns from -distance to its place.
        controller.startAnimation(distance, 0, durationMs, controller.overScrollBottomListener, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only after the way back, not when the outward move ends.
                controller.isAnimOverScrollBottom = false;
            }
        });
    }

}
