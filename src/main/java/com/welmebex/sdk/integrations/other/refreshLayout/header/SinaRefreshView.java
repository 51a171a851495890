package com.welmebex.sdk.integrations.other.refreshLayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Refresh header: an arrow and a text that tell the pull state ("下拉刷新", "释放刷新",
 * "正在刷新").
 */
public class SinaRefreshView extends LinearLayout {

    public ImageView arrowView;
    public TextView textView;

    /**
     * The arrow has no image until setArrowResource is called.
     */
    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        textView = new TextView(context);
        textView.setText("下拉刷新");
        addView(arrowView);
        addView(textView);
    }

    public void setArrowResource(int resId) {
        arrowView.setImageResource(resId);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * @param fraction how far the header is pulled open; 1 or more refreshes on release
     */
    public void onPull(float fraction) {
        // Shown again on each pull, since onRefresh hides it.
        arrowView.setVisibility(VISIBLE);
        // Flipped from a pull of headerHeight on, where a release would refresh.
        arrowView.setRotation(fraction >= 1 ? 180 : 0);
        textView.setText(fraction >= 1 ? "释放刷新" : "下拉刷新");
    }

    public void onRefresh() {
        arrowView.setVisibility(GONE);
        textView.setText("正在刷新");
    }

}
