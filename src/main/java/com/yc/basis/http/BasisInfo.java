/*
 * Opens the text and image-viewer screens from the application context, so callers need no
 * activity of their own.
 */
package com.yc.basis.http;

import android.content.Intent;

import com.rallalio.avatar.R;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.ui.PhotoLookActivity;
import com.yc.basis.ui.TextActivity;

import java.util.ArrayList;

public class BasisInfo {

    /**
     * 用户协议
     */
    public static void startXY() {
        TextActivity.start(R.string.net_xy_title, R.string.net_xy_text);
    }

    /**
     * 隐私政策
     */
    public static void startZC() {
        TextActivity.start(R.string.net_zc_title, R.string.net_zc_text);
    }

    /**
     * Pages through the urls (web addresses, files or content uris) from position.
     */
    public static void startPhotoLook(ArrayList<String> urls, int position) {
        Intent intent = new Intent(MyApplication.context, PhotoLookActivity.class);
        // The keys "urls" and "position" must match the ones PhotoLookActivity reads.
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("position", position);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
