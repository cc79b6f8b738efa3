package com.yc.basis.http.response;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls of the app server: SMS code, phone login, user info.
 */
public class HttpCommon {
    /**
     * Every endpoint here and in HttpVip is this base plus a name. rewrite() can swap its host
     * when the request is made.
     */
    static final String ip = "https://app.avatar-service.example/api/v1/";
    public static final String sms = ip + "sms-send";
    public static final String mobileLogin = ip + "mobile-login";
    public static final String userInfo = ip + "user-info";

    /** A form body carrying the signed-in user's token. */
    static HttpBody body() {
        HttpBody body = new HttpBody();
        // Every call carries the token, including the SMS and login calls.
        body.add("token", SPUtils.getToken());
        return body;
    }

    /** info.data of a success reply. */
    static Object data(String response) throws JSONException {
        // Expects {"info":{"data":...}}. A missing key throws JSONException, which becomes
        // failure("-1", ...). data may be an object, array or plain value.
        return new JSONObject(response).getJSONObject("info").get("data");
    }

    /**
     * Runs on the callback thread. It may throw JSONException to fail the call.
     */
    interface Ok {
        Object handle(String response) throws JSONException;
    }

    /** Success goes through ok to listener.success; failure toasts the server's message and calls error. */
    static BaseCallbackString callback(BaseHttpListener listener, Ok ok) {
        return new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                listener.success(ok.handle(response));
            }

            @Override
            public void failure(String code, String msg) {
                // The toast and the listener get the same text: the server's msg or NET_ERROR.
                Toaster.toast(msg);
                listener.error(msg);
            }
        };
    }

    public static void sms(String phone, BaseHttpListener listener) {
        HttpBody body = body();
        body.add("phone", phone);
        // The whole reply text is passed to listener.success.
        OkhttpManager.getInstance().post(sms, body.build(), callback(listener, r -> r));
    }

    /** Logs in with the SMS code: keeps token and user, then posts LoginEventEntity("1"). */
    public static void mobileLogin(String phone, String code, BaseHttpListener listener) {
        HttpBody body = body();
        body.add("phone", phone);
        body.add("code", code);
        OkhttpManager.getInstance().post(mobileLogin, body.build(), callback(listener, r -> {
            // data must be an object holding "token" and "user". A missing key throws
            // JSONException and so fails the call.
            JSONObject data = (JSONObject) data(r);
            String user = data.getJSONObject("user").toString();
            // The login is stored before the event goes out, so a subscriber checking
            // SPUtils.isLogin already sees it.
            SPUtils.setLogin(data.getString("token"), user);
            EventBus.getDefault().post(new LoginEventEntity("1"));
            // Built from the same JSON string that was stored.
            return new User(user);
        }));
    }

    /** Refreshes the stored user from the server. */
    public static void getUserInfo(BaseHttpListener listener) {
        OkhttpManager.getInstance().post(userInfo, body().build(), callback(listener, r -> {
            // Here data is the user record itself. toString turns it back into JSON for storage.
            String user = data(r).toString();
            SPUtils.setUser(user);
            return new User(user);
        }));
    }
}
