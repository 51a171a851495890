/*
 * Checks MainActivity's channel handling on a fresh activity. The four init calls each succeed and
 * leave the app's SDK set up, which the test confirms by reading fields the SDK classes expose.
 * Calls that need a running call are refused with "NO_CALL", and an unknown method gets
 * notImplemented.
 */
package com.FenmeTia.imx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gyf.cactus.Cactus;
import com.gyf.cactus.callback.CactusCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yuesi.umeng.ysumeng.UmengHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartRunsTheDartSidesInitCalls() {
        DartSide dart = new DartSide();
        for (String init : new String[]{"initUmengSdk", "initX5WebView", "initMobclick", "initCactus"})
            assertEquals(init, "ok", dart.call(init, null));

        // Every SDK below must be set up with the same application object.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.application);
        assertSame(MainApplication.application, UmengHelper.application);
        assertSame(MainApplication.application, UMConfigure.context);
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.appKey);
        assertEquals("Umeng", UMConfigure.channel);
        assertEquals(1, UMConfigure.deviceType);
        assertTrue(UMConfigure.logEnabled && UMConfigure.encryptEnabled);
        assertTrue(MobclickAgent.debugMode);
        // The last registered callback must be a CactusCallback, which shows the init call added
        // its own.
        Cactus cactus = Cactus.b();
        assertEquals(Map.of("a", true, "b", true, "c", true, "d", true), cactus.options);
        assertTrue(cactus.callbacks.get(cactus.callbacks.size() - 1) instanceof CactusCallback);
        assertSame(MainApplication.application, cactus.registeredContext);
    }

    @Test
    public void callsNeedingACallOrUnknownAreRefused() {
        DartSide dart = new DartSide();
        for (String method : new String[]{"updateCall", "answer", "hangUp", "switchToVoice", "minimize"})
            assertEquals(method, "NO_CALL", dart.call(method, null));
        assertEquals("notImplemented", dart.call("flyToTheMoon", null));
    }
}
