/*
 * Collects form fields and builds an OkHttp request body from them.
 */
package com.yc.basis.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 表单请求体（application/x-www-form-urlencoded）。
 */
public class HttpBody {
    private final FormBody.Builder builder = new FormBody.Builder();

    public void add(String key, String value) {
        // A null value is sent as an empty field instead of being passed to the builder.
        builder.add(key, value == null ? "" : value);
    }

    public void add(String key, int value) {
        builder.add(key, String.valueOf(value));
    }

    public RequestBody build() {
        return builder.build();
    }
}
