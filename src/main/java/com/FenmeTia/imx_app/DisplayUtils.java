/*
 * Converts dp to whole pixels by the display density, rounding to nearest, and takes the screen
 * width from SdkUtils.
 */
package com.FenmeTia.imx_app;

import android.content.Context;

import galdalin.sdk.integrations.SdkUtils;

public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return SdkUtils.getScreenWidth(context);
    }

}
