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
        // webClient is a field initializer, so it is already assigned when the constructor body
        // runs here.
        this.setWebViewClient(webClient);
        initSettings();
        this.getView().setClickable(true);

    }

    private void initSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.g(true);
        webSetting.f(true);
        webSetting.a(true);
        // 支持内容重新布局
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.i(true);
        webSetting.c(true);
        webSetting.j(true);
        webSetting.h(true);
        webSetting.b(true);
        webSetting.d(true);
        webSetting.e(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        // 设置插件加载
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetting.a(2);
    }

    /**
     * Every link navigation is loaded in this same view. Returning true stops any other handler
     * from taking the URL.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            webView.a(s);
            return true;
        }
    };

}
