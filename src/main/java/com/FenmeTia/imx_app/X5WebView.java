/*
 * A Tencent X5 WebView subclass created from layout XML. It applies a fixed set of settings:
 * JavaScript, zoom, DOM storage and geolocation on, and caching off. It installs a client that
 * loads every navigated URL inside this same view. Callers such as WebViewActivity can change
 * individual settings after construction.
 */
package com.FenmeTia.imx_app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run right after super returns, so webClient already holds the client
        // here.
        this.setWebViewClient(webClient);
        initSettings();
        this.getView().setClickable(true);

    }

    private void initSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        // 支持内容重新布局
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        // 设置插件加载
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The cache mode forbids cached responses, so each page request goes to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL itself keeps every link inside this view, so no
            // other app handles the navigation.
            view.loadUrl(url);
            return true;
        }
    };

}
