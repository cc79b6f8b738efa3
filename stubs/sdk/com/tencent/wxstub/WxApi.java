/*
 * Stand-in for the WeChat Open SDK (sign-in and pay requests handed to the WeChat app). The WeChat
 * app is not on this machine: the stand-in checks for its package and says it is missing; it hands
 * nothing to WeChat.
 */
package com.tencent.wxstub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class WxApi {
    public static final String WX_PACKAGE = "com.tencent.mm";
    private final Context context;
    private final String appId;

    public WxApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean isWxInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("WxApi", "WeChat (" + WX_PACKAGE + ") is not installed");
            return false;
        }
    }

    /** Asks WeChat to sign in; false when the request cannot be sent (always, in this stand-in). */
    public boolean sendAuth(String scope, String state) {
        return send("auth " + scope + " " + state);
    }

    /** Asks WeChat to pay a prepaid order; false when the request cannot be sent (always, in this stand-in). */
    public boolean sendPay(String partnerId, String prepayId, String packageValue, String nonceStr,
                           String timeStamp, String sign) {
        // Only prepayId is used; partnerId, packageValue, nonceStr, timeStamp and sign are neither
        // checked nor sent.
        return send("pay " + prepayId);
    }

    private boolean send(String what) {
        if (!isWxInstalled()) return false;
        Log.w("WxApi", "stand-in: cannot hand " + what + " of app " + appId + " to WeChat");
        return false;
    }
}
