/*
 * Checks DragSurfaceView's touch dragging inside a laid-out parent. The view follows the finger,
 * stops at the parent's edges, and ignores finger points outside the parent. A tiny move does not
 * count as a drag, and no touch is taken once dragging is off. JUnit creates a new instance for
 * each test, so each test starts with a fresh 100×100 view at (0, 0) in a 400×400 parent.
 */
package com.FenmeTia.imx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DragSurfaceViewTest {

    private final DragSurfaceView view = new DragSurfaceView(RuntimeEnvironment.getApplication());

    public DragSurfaceViewTest() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view, new FrameLayout.LayoutParams(100, 100));
        // Measuring and laying out the parent gives the view a real size and parent bounds, which
        // the clamping depends on.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // these tests.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void dragMovesInsideTheParentClampedToItsBounds() {
        // A down at (50, 50) followed by a move to (150, 120) shifts the finger by (100, 70), so
        // the view moves from (0, 0) to (100, 70).
        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50)));
        assertTrue(view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 120)));
        assertEquals(100f, view.getX(), 0);
        assertEquals(70f, view.getY(), 0);
        // Beyond the parent's edge the finger is ignored; inside, the view stops at the edge.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 450, 120));
        assertEquals(100f, view.getX(), 0);
        // Here the view would pass 400 − 100 = 300 on both axes, so it stops at (300, 300), flush
        // with the parent's right and bottom edges.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 395, 395));
        assertEquals(300f, view.getX(), 0);
        assertEquals(300f, view.getY(), 0);
    }

    @Test
    public void moveUnderTwoPixelsIsNoDrag() {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // A 1-pixel move stays under the drag threshold and is not consumed, while a 10-pixel move
        // is.
        assertFalse(view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 11, 10)));
        assertTrue(view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 10)));
    }

    @Test
    public void withDraggingOffTouchesPassThrough() {
        view.setIsCanDrag(false);
        // With dragging off, both the down and the move return false, so the touches go on to
        // whatever lies below, and the view stays where it is.
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50)));
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 150)));
        assertEquals(0f, view.getX(), 0);
        assertEquals(0f, view.getY(), 0);
    }
}
