/*
 * Runs tasks on the main thread through one shared handler.
 */
package com.sollavo.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final ThreadUtils INSTANCE = new ThreadUtils();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs at once and synchronously; from any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
