/*
 * Tests WebViewActivity as opened through MainActivity's openWebPage call. open takes the intent
 * MainActivity started and builds the activity from it. systemView reaches the platform WebView
 * inside X5WebView, so Robolectric's ShadowWebView can report what was loaded and replay title
 * callbacks. The tests cover how the URL is completed, how the title updates, how back and close
 * work, and the case with no URL.
 */
package com.FenmeTia.imx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.FenmeTia.imx.jxjy.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Opens the web page through MainActivity's channel, as the Dart side does. */
    private static WebViewActivity open(String webUrl) {
        DartSide dart = new DartSide();
        // A null webUrl sends null arguments instead of a map without the key, and the call must
        // still succeed.
        assertEquals("ok", dart.call("openWebPage", webUrl == null ? null : Map.of("webUrl", webUrl)));
        Intent intent = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch the started activity, so it is built from the captured
        // intent.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static android.webkit.WebView systemView(WebViewActivity activity) {
        // In this setup X5WebView's getView returns the platform WebView, so it can be cast and
        // shadowed.
        return (android.webkit.WebView) ((X5WebView) activity.findViewById(R.id.mWebView)).getView();
    }

    @Test
    public void webPageLoadsShowsTitleStepsBackAndCloses() {
        WebViewActivity activity = open("www.example.org");
        android.webkit.WebView view = systemView(activity);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://www.example.org", shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        TextView title = activity.findViewById(R.id.tv_title);
        shadow.getWebChromeClient().onReceivedTitle(view, "Example Domain");
        assertEquals("Example Domain", title.getText().toString());
        shadow.getWebChromeClient().onReceivedTitle(view, null);
        // A null title falls back to a fixed text instead of leaving the old title showing.
        assertEquals("网页", title.getText().toString());

        shadow.setCanGoBack(true);
        activity.findViewById(R.id.iv_back).performClick();
        // While the page has history, back calls goBack once and leaves the activity open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.findViewById(R.id.iv_back).performClick();
        // Without history, back does not call goBack again and finishes the activity instead.
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());

        WebViewActivity other = open("www.example.org");
        other.findViewById(R.id.iv_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void bareHostGetsSchemeAndWwwAndNoUrlStillOpens() {
        assertEquals("http://www.example.org", shadowOf(systemView(open("example.org"))).getLastLoadedUrl());
        assertEquals("https://example.org/a", shadowOf(systemView(open("https://example.org/a"))).getLastLoadedUrl());
        WebViewActivity blank = open(null);
        assertFalse(blank.isFinishing());
        // With no URL the activity still opens but loads nothing.
        assertNull(shadowOf(systemView(blank)).getLastLoadedUrl());
    }
}
