/*
 * Receives a POST reply: the body on success, otherwise an error code and message.
 */
package com.yc.basis.http;

import org.json.JSONException;

public abstract class BaseCallbackString {
    public abstract void success(String response) throws JSONException;

    public abstract void failure(String code, String msg);
}
