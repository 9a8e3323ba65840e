package com.dratemex.mobile.client.android;

import android.util.Log;

/** A Runnable whose failures are logged instead of crashing the thread it runs on. */
public abstract class SafeRunnable implements Runnable {
    public abstract void safeRun() throws Exception;

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            Log.e("SafeRunnable", "Exception in runnable", t);
        }
    }
}
