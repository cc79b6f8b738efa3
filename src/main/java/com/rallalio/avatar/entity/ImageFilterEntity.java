/*
 * Pairs a file path with a decoded Bitmap so both travel as one object.
 */
package com.rallalio.avatar.entity;

import android.graphics.Bitmap;

public class ImageFilterEntity {

    public String path;
    public Bitmap bitmap;

    public ImageFilterEntity(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }
}
