package com.yc.basis.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class SystemPhoto {
    /**
     * Lets the user pick an image; the result comes to onActivityResult with request code 1002.
     */
    public static void startSystemPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The caller's onActivityResult must check for 1002. The picked image arrives as the
        // result intent's data uri.
        activity.startActivityForResult(intent, 1002);
    }
}
