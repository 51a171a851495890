package galdalin.sdk.integrations;

import android.view.View;

/**
 * Tells whether a scrolling view shows its first or its last content. canScrollVertically is
 * exact for every view, so touchSlop needs no part in it. A missing view counts as being at both
 * edges.
 */
public class ScrollCheck {

    public static boolean isAtTop(View view, int touchSlop) {
        // -1 asks about scrolling up, so false means the first content shows.
        return view == null || !view.canScrollVertically(-1);
    }

    public static boolean isAtBottom(View view, int touchSlop) {
        return view == null || !view.canScrollVertically(1);
    }

}
