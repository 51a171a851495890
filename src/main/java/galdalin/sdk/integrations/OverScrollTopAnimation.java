package galdalin.sdk.integrations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the over-scroll past the top: once the content has moved down by distance, it goes back
 * in the same time, and a new top over-scroll may start after that.
 */
public class OverScrollTopAnimation extends AnimatorListenerAdapter {

    public OverScrollController controller;
    public int distance;
    public int durationMs;

    public OverScrollTopAnimation(OverScrollController controller, int distance, int durationMs) {
        this.controller = controller;
        this.distance = distance;
        this.durationMs = durationMs;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animates from distance back to 0 with the top listener, so the content returns from
        // distance to its place.
        controller.startAnimation(distance, 0, durationMs, controller.overScrollTopListener, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only after the way back, not when the outward move ends.
                controller.isAnimOverScrollTop = false;
            }
        });
    }

}
