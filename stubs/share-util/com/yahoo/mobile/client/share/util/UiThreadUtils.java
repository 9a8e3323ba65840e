// Stand-in for the shared utility library's UiThreadUtils: runs work on the main looper.
package com.yahoo.mobile.client.share.util;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadUtils() {}

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run(); else MAIN.post(runnable);
    }
}
