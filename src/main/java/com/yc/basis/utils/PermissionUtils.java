package com.yc.basis.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests for an activity.
 */
public class PermissionUtils {

    /**
     * True when all are granted; otherwise toasts the reason, asks for them with code and returns
     * false (the answer comes to the activity's onRequestPermissionsResult).
     */
    public static boolean isPermission(Activity activity, String reason, String[] permissions, int code) {
        // When nothing is missing there is no toast and no request.
        if (verificationPermission(activity, permissions)) {
            return true;
        }
        if (!DataUtils.isEmpty(reason)) {
            Toaster.toast(reason);
        }
        // The whole array is requested, including permissions already granted.
        ActivityCompat.requestPermissions(activity, permissions, code);
        return false;
    }

    /**
     * True when all are granted now.
     */
    public static boolean verificationPermission(Activity activity, String[] permissions) {
        // An empty array gives true.
        for (String p : permissions) {
            if (!notNeeded(p) && ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * From Android 10 the media store takes and gives back the app's own images without the
     * storage permissions (which newer systems no longer grant at all).
     */
    private static boolean notNeeded(String p) {
        // Outside Q and up, or for any other permission, a real check is still made.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (Manifest.permission.READ_EXTERNAL_STORAGE.equals(p) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p));
    }
}
