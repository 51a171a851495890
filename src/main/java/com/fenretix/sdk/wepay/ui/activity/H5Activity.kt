/*
 * Loads the page named by the "url" extra into a JavaScript-enabled WebView and puts the
 * "toolBarTitle" extra on the toolbar. BaseActivity.onCreate calls setContentView first, so the
 * page starts loading before the title is set.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.ui.base.BaseActivity

/** A web page: toolbar title from "toolBarTitle", page from "url". */
class H5Activity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.webox_activity_h5)
        findViewById<WebView>(R.id.webox_h5_web).apply {
            settings.javaScriptEnabled = true
            // With a WebViewClient set, links the user follows load inside this WebView.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = intent.getStringExtra("toolBarTitle")
    }
}
