/*
 * Receives an API call's parsed result or its error message.
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object data);

    void error(String msg);
}
