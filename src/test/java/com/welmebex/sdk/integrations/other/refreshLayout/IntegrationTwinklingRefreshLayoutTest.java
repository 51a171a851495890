/*
 * Drives the twinkling refresh layout with synthetic touches over a 50-row list. It covers a
 * programmatic refresh, a slow pull down at the top that refreshes, and a slow pull up at the
 * bottom that loads more until load-more is disabled. It also covers a fast fling that overscrolls
 * past the top and springs back, and a fast fling that loads more at the bottom when auto
 * load-more is on. Events land in heard in order, and maxOffset keeps the largest content offset
 * seen during the top overscroll.
 */
package com.welmebex.sdk.integrations.other.refreshLayout;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.other.refreshLayout.Footer.LoadingView;
import com.welmebex.sdk.integrations.other.refreshLayout.header.SinaRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import galdalin.sdk.integrations.OverScrollController;
import galdalin.sdk.integrations.RefreshListener;

@RunWith(RobolectricTestRunner.class)
public class IntegrationTwinklingRefreshLayoutTest {

    final List<String> heard = new ArrayList<>();
    float maxOffset;

    /** A fast finger move (a fling) over the view. */
    private static void fling(View view, float fromY, float toY) {
        // Three events 10 ms apart: 120 px in 20 ms is 6000 px/s, far faster than drag's ten moves
        // 30 ms apart, which cover 300 px in 330 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullsRefreshAndLoadMoreAndOverScrollsOnFlings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntegrationTwinklingRefreshLayout layout = (IntegrationTwinklingRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_integration_red, null);
        RecyclerView list = layout.findViewById(R.id.integration_red_record_recycle);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Fifty 40 px rows make 2000 px, far taller than the 400 px the layout gets, so
                // the list can scroll both ways.
                row.setHeight(40);
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        SinaRefreshView header = new SinaRefreshView(activity, null);
        layout.setHeaderView(header);
        layout.setBottomView(new LoadingView(activity, null));
        layout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(IntegrationTwinklingRefreshLayout refreshLayout) {
                heard.add("refresh");
            }

            @Override
            public void onLoadMore(IntegrationTwinklingRefreshLayout refreshLayout) {
                heard.add("more");
            }
        });
        // The fixed 320 by 400 size keeps drags between heights 50 and 350 inside the view.
        activity.setContentView(layout, new ViewGroup.LayoutParams(320, 400));
        waitFor(() -> list.getChildCount() > 0);

        layout.autoRefresh();
        assertEquals(List.of("refresh"), heard);
        layout.finishRefreshing();
        assertEquals(0, list.getTranslationY(), 0);

        drag(layout, 50, 350);   // pull down at the top
        assertEquals(List.of("refresh", "refresh"), heard);
        assertTrue(layout.isRefreshing);
        assertEquals("正在刷新", header.textView.getText().toString());
        // While refreshing, the list stays pushed down by exactly the header height.
        assertEquals(layout.headerHeight, list.getTranslationY(), 0);
        layout.finishRefreshing();
        assertEquals("下拉刷新", header.textView.getText().toString());

        list.scrollToPosition(49);
        // scrollToPosition only settles on a later layout pass; waiting until the list cannot
        // scroll down makes the pull up start at the bottom.
        waitFor(() -> !list.canScrollVertically(1));
        drag(layout, 350, 50);   // pull up at the bottom
        assertEquals("more", heard.get(2));
        assertTrue(layout.isLoadingMore);
        layout.finishLoadmore();
        layout.setEnableLoadmore(false);
        drag(layout, 350, 50);
        assertEquals(3, heard.size());
        assertEquals(0, list.getTranslationY(), 0);

        // a fast fling that reaches the top moves the content past it and back
        OverScrollController controller = layout.refreshContext.overScrollController;
        ValueAnimator.AnimatorUpdateListener move = controller.overScrollTopListener;
        // Wraps the controller's top listener so that each frame still moves the content while the
        // largest offset is recorded.
        controller.overScrollTopListener = animation -> {   // notes how far the content went (animations run at once here)
            move.onAnimationUpdate(animation);
            maxOffset = Math.max(maxOffset, list.getTranslationY());
        };
        list.scrollToPosition(25);
        waitFor(() -> list.canScrollVertically(-1));
        // Flinging down from the middle sends the list toward the top, and the jump to row 0 makes
        // it hit the top while the fling is under way.
        fling(layout, 100, 220);
        list.scrollToPosition(0);
        // The run is done once the content has gone past the top, come back to zero and the
        // overscroll animation has ended.
        waitFor(() -> maxOffset > 0 && list.getTranslationY() == 0 && !controller.isAnimOverScrollTop);
        assertEquals(layout.refreshContext.getOverScrollHeight(), maxOffset, 0);

        // with auto load-more, a fast fling that reaches the bottom loads more
        layout.setEnableLoadmore(true);
        layout.autoLoadMore = true;
        list.scrollToPosition(25);
        waitFor(() -> list.canScrollVertically(1));
        // Mirrors the top case upward: reaching row 49 during the fling must produce a fourth
        // event, a load-more.
        fling(layout, 220, 100);
        list.scrollToPosition(49);
        waitFor(() -> heard.size() == 4);
        assertEquals("more", heard.get(3));
    }
}
