package com.welmebex.sdk.integrations.net.bean;

import android.os.SystemClock;

/**
 * Tells a repeated click from a new one: the same view clicked again within 1000 ms of its
 * accepted click is a repeat. A repeat does not move the window.
 */
public class IntegrationAntiShake {

    public static final long WINDOW_MS = 1000;
    /**
     * State is static and shared by every screen, so a click on any other view starts a new
     * window.
     */
    public static int lastViewId = 0;
    public static long lastClickTime;

    public static boolean check(int viewId) {
        // elapsedRealtime ignores wall-clock changes. For example, clicks at 0, 600 and 1200 ms on
        // one view: 600 is a repeat, while 1200 is accepted because the window still starts at 0.
        long now = SystemClock.elapsedRealtime();
        if (viewId == lastViewId && now - lastClickTime < WINDOW_MS) {
            return true;
        }
        lastViewId = viewId;
        lastClickTime = now;
        return false;
    }

}
