package com.yc.basis.utils;

import android.content.Context;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseDownloadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's own folders (no storage permission needed).
 */
public class File10Util {

    /**
     * The folder dir under the app's external files folder (or its files folder), made if missing.
     */
    public static String getBasePath(String dir) {
        Context context = MyApplication.context;
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used then.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked, so the path is returned either way.
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Copies the stream to dir/name (synchronously) and closes it; then success(path) or failed().
     */
    public static void saveFile(String dir, String name, InputStream in, BaseDownloadCallBack callBack) {
        File file = new File(getBasePath(dir), name);
        // Closes the caller's stream too, on failure as well. An existing file with the same name
        // is overwritten.
        try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callBack.failed();
            return;
        }
        // Runs only after both streams have closed, so the file is complete when its path is
        // handed out.
        callBack.success(file.getAbsolutePath());
    }
}
