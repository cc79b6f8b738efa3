package com.yc.basis.utils;

import android.graphics.Paint;
import android.widget.TextView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for strings, JSON fields, dates and text weight.
 */
public class DataUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The field as text; "" when missing or null. */
    public static String getString(JSONObject object, String key) {
        // The isNull check comes first so that a JSON null gives "", the same as a missing key.
        return isNull(object, key) ? "" : object.optString(key);
    }

    /** The field as a number; 0 when missing or not a number. */
    public static int getInt(JSONObject object, String key) {
        return isNull(object, key) ? 0 : object.optInt(key);
    }

    /** True when the key is missing or its value is null. */
    public static boolean isNull(JSONObject object, String key) {
        return object == null || object.isNull(key);
    }

    /** The number in s; 0 when s is not one. */
    public static int StrToInt(String s) {
        try {
            // trim lets " 12 " parse as 12. A null, a non-number or a value past int range reaches
            // the catch and gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Formats a time in ms with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String timeToData(long time, String pattern) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe. A bad pattern
        // throws here.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** A medium weight: the text stroked by width (0 gives the plain weight). */
    public static void textMedium(TextView tv, float width) {
        Paint paint = tv.getPaint();
        // Stroking the glyph outlines by width thickens them. Width 0 returns the paint to FILL,
        // so a reused TextView drops back to the plain weight.
        paint.setStyle(width > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(width);
        tv.invalidate();
    }

    public static String getYuan() {
        return "¥";
    }
}
