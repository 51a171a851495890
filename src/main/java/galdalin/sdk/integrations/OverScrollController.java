package galdalin.sdk.integrations;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;

/**
 * Plays the over-scroll animations of a refresh layout: the content is moved past its top or
 * bottom edge and back.
 */
public class OverScrollController {

    public IntegrationTwinklingRefreshLayout.RefreshContext refreshContext;

    public boolean isAnimOverScrollTop = false;
    public boolean isAnimOverScrollBottom = false;
    /**
     * True while the layout cannot load more; a fling to the bottom then bounces instead of
     * loading.
     */
    public boolean isBottomLocked = false;

    /** Moves the content down by the animated value. */
    public ValueAnimator.AnimatorUpdateListener overScrollTopListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Cast to Integer because startAnimation builds its animators with ofInt.
            targetView().setTranslationY((Integer) animation.getAnimatedValue());
        }
    };

    /** Moves the content up by the animated value. */
    public ValueAnimator.AnimatorUpdateListener overScrollBottomListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Negated: an animated 30 puts the content at -30.
            targetView().setTranslationY(-(Integer) animation.getAnimatedValue());
        }
    };

    public OverScrollController(IntegrationTwinklingRefreshLayout.RefreshContext refreshContext) {
        this.refreshContext = refreshContext;
    }

    private View targetView() {
        return refreshContext.layout.targetView;
    }

    /**
     * How far the content is currently moved down.
     */
    public int getTopOffset() {
        // Truncates toward zero, so 12.7 gives 12.
        return (int) targetView().getTranslationY();
    }

    /**
     * Each call starts a new animator without cancelling running ones. listenerAdapter may be
     * null.
     */
    public void startAnimation(int start, int end, long duration, ValueAnimator.AnimatorUpdateListener updateListener, AnimatorListenerAdapter listenerAdapter) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(updateListener);
        if (listenerAdapter != null) {
            animator.addListener(listenerAdapter);
        }
        animator.start();
    }

}
