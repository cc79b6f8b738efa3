/*
 * Requests the VIP plans and VIP orders from the app server, each form carrying the stored token
 * through HttpCommon.body(). vipList fills objects the caller owns in place and reports through
 * the shared toast-and-error callback. order answers through its own PayTypeListener, which
 * receives a WeChat request, the Alipay order text or an error.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.PayType;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.Toaster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * VIP calls of the app server: the plans and the order for a plan.
 */
public class HttpVip {
    public static final String vipList = HttpCommon.ip + "vip-list";
    public static final String vipOrder = HttpCommon.ip + "vip-order";

    /**
     * Receives an order's outcome; error() carries no message because failure has already shown it
     * as a toast.
     */
    public interface PayTypeListener {
        void weChat(WeChatPayEntity entity);

        void aliPay(String data);

        void error();
    }

    /** Loads the plans into list and the pay methods that are on into payType. */
    public static void vipList(List<VipEntity> list, PayType payType, BaseHttpListener listener) {
        OkhttpManager.getInstance().post(vipList, HttpCommon.body().build(), HttpCommon.callback(listener, r -> {
            JSONObject data = (JSONObject) HttpCommon.data(r);
            JSONArray array = data.getJSONArray("list");
            // A reply without a "list" array throws before this point, which leaves the previous
            // plans in place.
            list.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new VipEntity(o.optString("id"), o.optString("name"), o.optString("zfb_money"), o.optString("wx_money")));
            }
            // A missing flag reads as false, so that pay method counts as off.
            payType.isWxPay = data.optBoolean("wx_pay");
            payType.isZfbPay = data.optBoolean("zfb_pay");
            return list;
        }));
    }

    /** Orders plan vipId paid by WeChat (wx) or Alipay; the order goes to listener.weChat or listener.aliPay. */
    public static void order(String vipId, boolean wx, PayTypeListener listener) {
        HttpBody body = HttpCommon.body();
        body.add("vip_id", vipId);
        body.add("pay_type", wx ? "wx" : "zfb");
        OkhttpManager.getInstance().post(vipOrder, body.build(), new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                Object data = HttpCommon.data(response);
                // For Alipay, info.data is passed on as text, whether the server sent a string or
                // an object.
                if (!wx) {
                    listener.aliPay(data.toString());
                    return;
                }
                // Each field falls back to an empty string when it is missing; the reply's
                // "package" key goes into packageValue.
                JSONObject o = (JSONObject) data;
                WeChatPayEntity e = new WeChatPayEntity();
                e.appid = o.optString("appid");
                e.partnerid = o.optString("partnerid");
                e.prepayid = o.optString("prepayid");
                e.packageValue = o.optString("package");
                e.noncestr = o.optString("noncestr");
                e.timestamp = o.optString("timestamp");
                e.sign = o.optString("sign");
                listener.weChat(e);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error();
            }
        });
    }
}
