package com.yc.basis.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.regex.Matcher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * POSTs forms with one OkHttpClient. A JSON reply whose "code" is not 200 goes to failure(code, msg),
 * a non-JSON reply or a network error to failure("-1", ...), every other reply to success(body).
 */
public class OkhttpManager {
    private static final String NET_ERROR = "网络错误";
    private static OkhttpManager instance;
    /**
     * One client for all calls, so they share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkhttpManager getInstance() {
        if (instance == null) {
            instance = new OkhttpManager();
        }
        return instance;
    }

    /**
     * With the system property avatar.server (e.g. http://127.0.0.1:8090) set, swaps the url's
     * scheme, host and port for it and keeps path and query; otherwise the url is left as it is.
     */
    public static String rewrite(String url) {
        // The property is read on every call, so setting it affects later requests.
        String server = System.getProperty("avatar.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }

    public void post(String url, RequestBody body, BaseCallbackString callback) {
        post(url, body, true, callback);
    }

    /**
     * @param mainThread true: callbacks run on the main thread; false: on OkHttp's worker thread.
     */
    public void post(String url, RequestBody body, boolean mainThread, BaseCallbackString callback) {
        Request request = new Request.Builder().url(rewrite(url)).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The caller never sees the IOException text, only "-1" and NET_ERROR.
                deliver(mainThread, () -> callback.failure("-1", NET_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // The HTTP status is read here, but handle() still parses an error body for its
                // "code".
                boolean ok = response.isSuccessful();
                // try-with-resources closes the body, which releases the connection.
                try (ResponseBody b = response.body()) {
                    text = b == null ? "" : b.string();
                } catch (IOException e) {
                    // A failed body read counts as a network error. The return keeps handle() from
                    // running without text.
                    onFailure(call, e);
                    return;
                }
                // With mainThread true, both outcomes reach the callback on the main thread, so
                // callbacks may touch views.
                deliver(mainThread, () -> handle(ok, text, callback));
            }
        });
    }

    /**
     * Blocking POST (for callers already on a worker thread); returns the reply's body.
     */
    public String postSync(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(rewrite(url)).post(body).build();
        // Unlike post(), there is no status or "code" check here: an HTTP error still returns its
        // body. This blocks until the reply is read.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody b = response.body();
            return b == null ? "" : b.string();
        }
    }

    private static void deliver(boolean mainThread, Runnable r) {
        if (mainThread) {
            // Posting runs r later, in posting order, on the main thread.
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            // This runs on OkHttp's dispatcher thread, where callbacks must not touch views.
            r.run();
        }
    }

    private static void handle(boolean httpOk, String text, BaseCallbackString callback) {
        Object json;
        try {
            // nextValue reads only the first value. Empty text throws and ends as null. Plain text
            // may come back as a String or number, which is not treated as JSON below.
            json = new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            json = null;
        }
        // A "code" field outranks the HTTP status: code 200 with HTTP 500 succeeds, and code "500"
        // fails even on HTTP 200. optString turns a numeric 200 into "200", so both forms pass.
        if (json instanceof JSONObject && ((JSONObject) json).has("code")) {
            JSONObject o = (JSONObject) json;
            String code = o.optString("code");
            if (!"200".equals(code)) {
                // When "msg" is absent, the fallback is NET_ERROR.
                callback.failure(code, o.optString("msg", NET_ERROR));
                return;
            }
        } else if (!httpOk || !(json instanceof JSONObject || json instanceof JSONArray)) {
            callback.failure("-1", NET_ERROR);
            return;
        }
        try {
            // success gets the raw text, not the parsed value, so handlers parse again.
            callback.success(text);
        } catch (JSONException e) {
            // A JSONException from the handler becomes a failure whose msg is the exception
            // message.
            callback.failure("-1", e.getMessage());
        }
    }
}
