/*
 * A screen that shows one web page in an X5WebView, taken from the "webUrl" intent extra, with a
 * title bar and back and close buttons. onCreate applies the TBS loader settings and then
 * normalizes the URL. configureWebSettings, which loads the page, runs after that, so the
 * normalized URL is the one loaded. The chrome client is attached after the load starts and copies
 * each page title received into the title bar. Back first steps through the web history and only
 * then leaves the screen.
 */
package com.FenmeTia.imx_app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.FenmeTia.imx.jxjy.R;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import galdalin.sdk.integrations.LogUtils;
import galdalin.sdk.integrations.TagLogger;

public class WebViewActivity extends AppCompatActivity {

    private X5WebView webView;
    private TextView titleView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Null if the intent has no extra; normalizeUrl then leaves it unchanged.
        url = getIntent().getStringExtra("webUrl");
        LogUtils.log("getIntent:"+url);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        webView = findViewById(R.id.mWebView);
        //设置标题
        titleView = findViewById(R.id.tv_title);

        normalizeUrl();
        configureWebSettings();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title falls back to the fixed label "网页".
                titleView.setText(title != null ? title : "网页");
                super.onReceivedTitle(view, title);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        // Close finishes the activity at once, without walking back through the page history.
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        // Stepping back through the page history takes priority over the default back behaviour,
        // which only runs once there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 配置WebView设置项
     */
    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        // 支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // This overrides the true value set in X5WebView's own settings, so this screen opens no
        // extra windows.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        // Each storage path is a private app directory, created by getDir if it does not exist
        // yet.
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // 设置插件加载
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        long startTime = System.currentTimeMillis();
        // loadUrl returns before the page finishes loading, so the logged time covers only the
        // call itself.
        webView.loadUrl(url);
        long endTime = System.currentTimeMillis();
        TagLogger.log("time-cost", "cost time: " + (endTime - startTime));

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 处理URL的前缀，确保格式正确
     */
    private void normalizeUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("www")) {
            url = "http://" + url;
        }

        if (!url.startsWith("http") && !url.startsWith("www")) {
            url = "http://www." + url;
        }
    }

}
