/*
 * Starts QQ sign-in for an activity, and shows a toast when QQ is not installed or the login call
 * returns false.
 */
package com.yc.basis.qq;

import android.app.Activity;

import com.tencent.qqstub.QqConnect;
import com.yc.basis.utils.Toaster;

/** QQ sign-in. */
public class QqUtils {
    private static final String APP_ID = "1100000000";
    private static QqUtils instance;

    public static synchronized QqUtils getInstance() {
        if (instance == null) instance = new QqUtils();
        return instance;
    }

    public void login(Activity activity) {
        // A new connection is made on every call; only the instance of this class is shared.
        QqConnect qq = new QqConnect(activity, APP_ID);
        if (!qq.isQqInstalled()) {
            Toaster.toast("未安装QQ");
        } else if (!qq.login(activity, "get_user_info")) {
            Toaster.toast("QQ登录失败");
        }
    }
}
