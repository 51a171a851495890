package com.FenmeTia.imx_app;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Same as galdalin.sdk.integrations.SdkUtils.getScreenWidth.
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
