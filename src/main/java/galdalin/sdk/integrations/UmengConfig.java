package galdalin.sdk.integrations;

import android.content.Context;

/**
 * Umeng configuration (UMConfigure): keeps the settings the analytics are started with.
 */
public class UmengConfig {

    public static Context context;
    public static String appKey;
    public static String channel;
    public static int deviceType;
    public static String pushSecret;
    public static boolean logEnabled;
    public static boolean encryptEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UmengConfig.context = context;
        UmengConfig.appKey = appKey;
        UmengConfig.channel = channel;
        UmengConfig.deviceType = deviceType;
        UmengConfig.pushSecret = pushSecret;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

}
