/*
 * Checks the web page screen, which shows the toolBarTitle extra in its toolbar and loads the url
 * extra into its WebView. It does not extend WalletTests, so no server runs; Robolectric's WebView
 * shadow only records the last URL it was asked to load.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WalletTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void showsTitleAndLoadsUrl() {
        H5Activity page = WalletTests.start(H5Activity.class, new Intent()
                .putExtra("toolBarTitle", "示例钱包用户服务协议").putExtra("url", "http://localhost:8099/agreement.html"));
        assertEquals("示例钱包用户服务协议", WalletTests.text(page, R.id.webox_toolbar_name));
        assertEquals("http://localhost:8099/agreement.html", shadowOf((WebView) page.findViewById(R.id.webox_h5_web)).getLastLoadedUrl());
    }
}
