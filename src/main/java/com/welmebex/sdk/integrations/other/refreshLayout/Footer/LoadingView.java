/*
 * A centred text view with fixed text, which the refresh layout adds at its bottom as the footer.
 */
package com.welmebex.sdk.integrations.other.refreshLayout.Footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Load-more footer.
 */
public class LoadingView extends TextView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("正在加载");
    }

}
