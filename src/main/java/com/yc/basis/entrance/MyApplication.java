package com.yc.basis.entrance;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context that the base library reads.
 */
public class MyApplication {

    public static Context context;

    /**
     * Must run before BasisInfo, TextActivity or SystemShareUtils start anything. context is null
     * until then.
     */
    public static void init(Application app) {
        context = app;
    }
}
