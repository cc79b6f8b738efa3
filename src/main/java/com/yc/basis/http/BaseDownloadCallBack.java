/*
 * Receives a download's progress updates and its outcome: a file path or failure.
 */
package com.yc.basis.http;

public interface BaseDownloadCallBack {
    void success(String path);

    void failed();

    void progress(int progress);
}
