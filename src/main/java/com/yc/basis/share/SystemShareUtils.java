package com.yc.basis.share;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.entrance.MyApplication;

public class SystemShareUtils {

    /**
     * Shares an image (a content:// uri, as the media store gives) through the system's chooser.
     */
    public static void shareFile(String path) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        // path must be a uri string. A plain file path parses to a uri with no scheme.
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        // Lets the chosen app read the content uri.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, "分享");
        // Needed because the chooser starts from the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(chooser);
    }
}
