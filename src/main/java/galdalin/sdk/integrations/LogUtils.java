/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package galdalin.sdk.integrations;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

}
