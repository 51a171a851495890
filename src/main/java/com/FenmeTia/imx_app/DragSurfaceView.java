/*
 * A SurfaceView that the user can drag around inside its parent by touch, with the new position
 * clamped so the view stays within the parent's measured bounds. On ACTION_DOWN, onTouchEvent
 * caches the parent's size and window top. ACTION_MOVE then reads those cached values to ignore
 * stray touches and to clamp the view. ACTION_UP can optionally snap the view to the nearer left
 * or right edge. setIsCanDrag switches all of this off: touches then go straight to the default
 * SurfaceView handling.
 */
package com.FenmeTia.imx_app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import androidx.annotation.Nullable;

public class DragSurfaceView extends SurfaceView {
    private float lastTouchX;
    private float lastTouchY;
    /**
     * True once a move has covered at least 2 pixels since the last recorded point; it is reset on
     * every ACTION_DOWN.
     */
    private boolean isDragging = false;

    /**
     * The parent geometry fields are refreshed only on ACTION_DOWN, so every move in one gesture
     * uses that gesture's snapshot.
     */
    private int parentWidth = 0;
    private int parentHeight = 0;
    private int parentTop = 0;
    private boolean snapToEdge = false; // 是否贴近屏幕左右边缘
    private boolean canDrag = true;

    public DragSurfaceView(Context context) {
        this(context, null);
    }

    public DragSurfaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        // The return value is canDrag whatever the superclass reports, so this view claims the
        // whole gesture whenever dragging is enabled.
        return canDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (canDrag) {
            // Raw screen coordinates are used, so moving the view does not shift the reference
            // frame of later events.
            final float touchX = event.getRawX();
            final float touchY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        int[] loc = {0, 0};
                        // Index 1 of the location array is the parent's top edge in window
                        // coordinates, which bounds the vertical touch check.
                        parent.getLocationInWindow(loc);
                        parentHeight = parent.getMeasuredHeight();
                        parentWidth = parent.getMeasuredWidth();
                        parentTop = loc[1];
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves whose raw point falls outside 0..parentWidth or
                    // parentTop..parentTop+parentHeight are dropped without updating lastTouchX/Y.
                    // The next move inside the bounds then jumps by the whole distance.
                    if (touchX < 0 || touchX > parentWidth) break;
                    if (touchY < parentTop || touchY > parentTop + parentHeight) break;
                    float diffX = touchX - lastTouchX;
                    float diffY = touchY - lastTouchY;

                    if (!isDragging) {
                        // Example: diffX 1, diffY 1 gives sqrt(2) ≈ 1.41, which is below 2, so
                        // isDragging stays false; the position below is still updated on this
                        // move.
                        double diff = Math.sqrt(diffX * diffX + diffY * diffY);
                        if (diff < 2) {
                            isDragging = false;
                        } else {
                            // start dragging
                            isDragging = true;
                        }
                    }
                    final float currentX = getX();
                    final float currentY = getY();
                    float moveX = currentX + diffX;
                    float moveY = currentY + diffY;
                    // Example: parentWidth 1080 and width 200 give maxX 880, so a computed moveX
                    // of 950 is clamped to 880 and a negative value to 0.
                    float maxX = parentWidth - getWidth();
                    float maxY = parentHeight - getHeight();
                    if (moveX < 0) {
                        moveX = 0;
                    } else if (moveX > maxX) {
                        moveX = maxX;
                    }

                    if (moveY < 0) {
                        moveY = 0;
                    } else if (moveY > maxY) {
                        moveY = maxY;
                    }

                    setX(moveX);
                    setY(moveY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    break;
                case MotionEvent.ACTION_UP:
                    // 贴近边缘
                    if (snapToEdge && isDragging) {
                        // Example: with parentWidth 1080, middle is 540; a release at x 700 snaps
                        // to the right edge (1080 minus the width) and one at x 300 snaps to 0.
                        int middle = parentWidth / 2;
                        float newX;
                        // 贴近左或者右
                        if (lastTouchX > middle) {
                            newX = parentWidth - getWidth();
                        } else {
                            newX = 0;
                        }
                        animate()
                                .setInterpolator(new BounceInterpolator())
                                .setDuration(0)
                                .x(newX)
                                .start();
                    }
                    break;

            }
        }
        // The gesture is consumed here only when dragging is enabled and the movement passed the
        // threshold; in any other case the superclass decides.
        return canDrag && isDragging || super.onTouchEvent(event);
    }

    public void setIsCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

}
