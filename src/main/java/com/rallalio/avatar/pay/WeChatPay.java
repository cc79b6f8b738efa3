/*
 * Sends sign-in and payment requests through the WxApi stub, and each first checks that the client
 * app is installed. Login only shows a toast when it fails, while pay also posts a failed
 * PayEntity on the default EventBus for its subscribers.
 */
package com.rallalio.avatar.pay;

import android.app.Activity;
import android.content.Context;

import com.tencent.wxstub.WxApi;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

/** WeChat sign-in and WeChat pay. */
public class WeChatPay {
    public static final String APP_ID = "wx0000000000000000";

    public static void weChatLogin(Context context) {
        WxApi api = new WxApi(context, APP_ID);
        if (!api.isWxInstalled()) {
            Toaster.toast("未安装微信");
        } else if (!api.sendAuth("snsapi_userinfo", "avatar_login")) {
            Toaster.toast("微信登录失败");
        }
    }

    /** Hands the order to WeChat; when it cannot, the payment ends as failed (PayEntity). */
    public static void pay(Activity activity, WeChatPayEntity entity) {
        // The API is built with the order's own appid, not with APP_ID.
        WxApi api = new WxApi(activity, entity.appid);
        if (!api.isWxInstalled()) {
            Toaster.toast("未安装微信");
        } else if (api.sendPay(entity.partnerid, entity.prepayid, entity.packageValue,
                entity.noncestr, entity.timestamp, entity.sign)) {
            // Only a successful hand-off skips the failure event; the not-installed branch also
            // falls through to the post below.
            return;
        }
        EventBus.getDefault().post(new PayEntity("支付失败"));
    }
}
