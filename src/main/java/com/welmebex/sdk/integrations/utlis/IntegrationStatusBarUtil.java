/*
 * Colours the status bar of an activity according to the platform level. On API 21 and above it
 * sets window flags and the bar colour and returns null. On API 19 and 20 it adds, or reuses, a
 * coloured View as the last child of the content layout and returns it. Below API 19 it does
 * nothing and returns null. INVALID_VAL selects colorPrimaryDark.
 */
package com.welmebex.sdk.integrations.utlis;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.welmebex.sdk.integrations.R;

public class IntegrationStatusBarUtil {


    /**
     * -1 is also the int of opaque white, so passing white as statusColor gives the default colour
     * instead.
     */
    public static final int INVALID_VAL = -1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static View compat(Activity activity, int statusColor,boolean isLightStyle) {
        int color = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightStyle) {

            // OR-ing keeps the existing flags. The light-bar flag is only ever added here, never
            // cleared when isLightStyle is false.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusColorResult = statusColor;
            if (statusColorResult == INVALID_VAL) {
                statusColorResult = color;
            }
            // setStatusBarColor takes effect only when FLAG_TRANSLUCENT_STATUS is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColorResult);
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            ViewGroup contentLayout = activity.findViewById(android.R.id.content);
            int statusColorResult = statusColor;
            if (statusColor == INVALID_VAL) {
                statusColorResult = color;
            }
            // getChildAt returns null for an empty layout (index -1), which the null check below
            // covers.
            View statusBarView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
            // A last child (where the bar is added below) whose measured height equals the status
            // bar height is taken as the earlier inserted bar and recolored, so repeated calls do
            // not stack views.
            if (statusBarView != null && statusBarView.getMeasuredHeight() == getStatusBarHeight(activity)) {
                statusBarView.setBackgroundColor(statusColorResult);
                return statusBarView;
            }
            // If the height lookup returns 0, the added view has zero height.
            statusBarView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(statusColorResult);
            contentLayout.addView(statusBarView, lp);
            return statusBarView;


        }
        return null;
    }

    /**
     * This uses the default colour and leaves the status bar icon style unchanged.
     */
    public static void compat(Activity activity) {
        compat(activity, INVALID_VAL,false);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The height comes from the platform's status_bar_height dimension, and the result stays 0
        // when that resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
