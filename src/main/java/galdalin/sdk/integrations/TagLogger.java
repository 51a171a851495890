/*
 * Writes a debug-level message to the Android log under the tag the caller passes.
 */
package galdalin.sdk.integrations;

import android.util.Log;

public class TagLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

}
