package com.rallalio.avatar.HttpBaiDu;

import com.yc.basis.http.OkhttpManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片服务的同步请求：表单 POST 到 url?access_token=token，返回应答正文。
 */
public class HttpUtil {

    public static String post(String url, String accessToken, String params) throws Exception {
        URL u = new URL(OkhttpManager.rewrite(url) + "?access_token=" + accessToken);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                in.close();
            }
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
