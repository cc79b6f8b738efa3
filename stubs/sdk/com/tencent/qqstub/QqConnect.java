/*
 * Stand-in for the QQ Connect SDK (sign-in through the QQ app). The QQ app is not on this machine:
 * the stand-in checks for its package and says it is missing; it hands nothing to QQ.
 */
package com.tencent.qqstub;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class QqConnect {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final Context context;
    private final String appId;

    public QqConnect(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean isQqInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("QqConnect", "QQ (" + QQ_PACKAGE + ") is not installed");
            return false;
        }
    }

    /** Starts sign-in for appId; false when it cannot be started (always, in this stand-in). */
    public boolean login(Activity activity, String scope) {
        if (!isQqInstalled()) return false;
        Log.w("QqConnect", "stand-in: no QQ sign-in for app " + appId + " (scope " + scope + ")");
        return false;
    }
}
