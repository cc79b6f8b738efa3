/*
 * Loads drawables by resource id through the application context, and sets one as the only
 * compound drawable of a TextView, at the bottom or at the left.
 */
package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.yc.basis.entrance.MyApplication;

/**
 * Drawables by id, and as a TextView's compound drawable.
 */
public class DrawableUtil {

    public static Drawable getDrawable(int id) {
        return MyApplication.context.getDrawable(id);
    }

    public static void drawableBottom(TextView tv, int id) {
        // Intrinsic bounds give the drawable its own size, and the null sides clear any drawable
        // set there before.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getDrawable(id));
    }

    public static void drawableLeft(TextView tv, int id) {
        tv.setCompoundDrawablesWithIntrinsicBounds(getDrawable(id), null, null, null);
    }
}
