/*
 * Shows a short toast from the application context: it runs at once on the main thread, and from
 * any other thread it is posted there.
 */
package com.yc.basis.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yc.basis.entrance.MyApplication;

/**
 * Short toasts, from any thread.
 */
public class Toaster {

    public static void toast(String msg) {
        Runnable show = () -> Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
