package galdalin.sdk.integrations;

import android.os.Build;

public class DeviceInfo {

    /**
     * The device serial. From Android O on it needs READ_PHONE_STATE (a SecurityException without it).
     */
    public static String getSerial() {
        // Before O, the static field is read with no permission check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
    }

}
