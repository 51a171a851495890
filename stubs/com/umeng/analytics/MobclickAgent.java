// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not served by a public registry), under the
// one-letter name the app calls. Analytics are not rebuilt: it keeps what it was given.
package com.umeng.analytics;

public class MobclickAgent {
    public static boolean debugMode;

    /** setDebugMode in the obfuscated build. */
    public static void a(boolean enabled) {
        debugMode = enabled;
    }
}
