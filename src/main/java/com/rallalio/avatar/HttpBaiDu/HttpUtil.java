/*
 * Sends a form-encoded body as a synchronous POST through the shared OkHttp manager and returns
 * what postSync returns, so the calling thread waits for the reply.
 */
package com.rallalio.avatar.HttpBaiDu;

import com.yc.basis.http.OkhttpManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 图片服务的同步请求：表单 POST 到 url?access_token=token，返回应答正文。
 */
public class HttpUtil {

    public static String post(String url, String accessToken, String params) throws Exception {
        // The string is sent unchanged as UTF-8, so params must already be encoded key=value
        // pairs.
        RequestBody body = RequestBody.create(params, MediaType.get("application/x-www-form-urlencoded"));
        return OkhttpManager.getInstance().postSync(url + "?access_token=" + accessToken, body);
    }
}
