package com.welmebex.sdk.integrations.utlis;

import android.content.Context;
import android.widget.Toast;

public class IntegrationToastUtil {

    /**
     * A null message shows an empty toast.
     */
    public static void showToast(Context context, String message) {
        // Toast needs text to show, and must be called on a thread with a Looper, usually the main
        // thread.
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

}
