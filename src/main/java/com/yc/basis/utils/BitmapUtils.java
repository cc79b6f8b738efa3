package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.yc.basis.entrance.MyApplication;

import java.io.InputStream;

public class BitmapUtils {

    /**
     * @param path a file path or a content:// (or file://) uri; null when it can't be read
     */
    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        if (!path.contains("://")) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = MyApplication.context.getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the view into a bitmap of its size.
     */
    public static Bitmap getViewBp(View view) {
        // Math.max(1, …) because createBitmap throws on a zero size, as for a view not yet laid
        // out; such a view gives a blank 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
