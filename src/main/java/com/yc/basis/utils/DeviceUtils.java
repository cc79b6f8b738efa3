/*
 * Gives the screen size in pixels and converts dp to pixels, reading fresh display metrics from
 * the application context on each call.
 */
package com.yc.basis.utils;

import android.util.DisplayMetrics;

import com.yc.basis.entrance.MyApplication;

/**
 * Screen size and dp conversion.
 */
public class DeviceUtils {

    private static DisplayMetrics metrics() {
        return MyApplication.context.getResources().getDisplayMetrics();
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }
}
