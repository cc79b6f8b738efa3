/*
 * Turns a local image into an anime-style bitmap through a remote image-processing service.
 * getImage first gets an access token from getToken, which returns the static cached token or
 * posts client credentials to an OAuth endpoint and stores the result. Only after that succeeds
 * does it call selfieAnime. On a new thread, selfieAnime compresses the image, Base64-encodes it,
 * posts it with the cached token, and decodes the returned Base64 image into a Bitmap for the
 * listener.
 */
package com.rallalio.avatar.HttpBaiDu;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.http.HttpData;
import com.rallalio.avatar.utils.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class BaiDuUtils {

    /**
     * Set by getToken and read by selfieAnime; it stays empty until the first token request
     * succeeds and is never reset afterwards.
     */
    private static String token;

    public static void getToken(BaseHttpListener listener) {
        // When a token is already cached, no request is made and the listener is called
        // synchronously on the caller's thread.
        if (!DataUtils.isEmpty(token)) {
            listener.success(token);
            return;
        }

        HttpBody httpBody = new HttpBody();
        httpBody.add("grant_type", "client_credentials");
        httpBody.add("client_id", "YOUR_CLIENT_ID");
        httpBody.add("client_secret", "YOUR_CLIENT_SECRET");

        String url = "https://aip.baidubce.com/oauth/2.0/token";

        OkhttpManager.getInstance().post(url, httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                JSONObject data = new JSONObject(response);
                // The token is cached before the listener runs, so selfieAnime can read it from the
                // field.
                token = DataUtils.getString(data, "access_token");
                listener.success(token);
            }

            @Override
            public void failure(String errorCode, String msg) {
                // The message is both shown to the user and passed to the listener.
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }


    public static void getImage(String path, final BaseHttpListener listener) {
        getToken(new BaseHttpListener() {
            @Override
            public void success(Object object) {
                // This runs only once a token exists; selfieAnime reads the cached field, not this
                // callback's argument.
                selfieAnime(path, listener);
            }

            @Override
            public void error(String error) {
                listener.error(error);
            }
        });
    }

    private static void selfieAnime(String path, final BaseHttpListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Only the first compressed file is used; ignoreBy(100) lets small enough
                    // images skip compression.
                    List<File> files = Luban.with(MyApplication.context).load(path).ignoreBy(100).get();
                    InputStream in = new FileInputStream(files.get(0));
                    byte[] bytes = new byte[1024];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int i;
                    // read returns -1 at end of stream, and only the i bytes actually read are
                    // written, so a short last chunk adds no stale bytes.
                    while ((i = in.read(bytes)) != -1) {
                        bos.write(bytes, 0, i);
                    }
                    byte[] imageBytes = bos.toByteArray();
                    bos.close();
                    in.close();

                    String imageBase64 = Base64Util.encode(imageBytes);

                    // The Base64 value is URL-encoded because its '+', '/' and '=' characters
                    // would otherwise be misread in a form body.
                    String imgParam = URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(imageBase64,
                            "UTF-8");

                    String url = "https://aip.baidubce.com/rest/2.0/image-process/v1/selfie_anime";


                    // token cached by getToken
                    String result = HttpUtil.post(url, token, imgParam);

                    JSONObject data = new JSONObject(result);

                    String animeBase64 = DataUtils.getString(data, "image");

                    byte[] decode = Base64.decode(animeBase64, Base64.DEFAULT);

                    // The compressed original image is uploaded, not the anime result.
                    HttpData.upImage(imageBase64);

                    // This runs on the worker thread, so a listener that updates the UI must
                    // switch to the main thread itself.
                    listener.success(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from compression, I/O, the request or JSON parsing all end here
                    // with one fixed message.
                    listener.error("生成头像失败");
                }
            }
        }.start();
    }
}
