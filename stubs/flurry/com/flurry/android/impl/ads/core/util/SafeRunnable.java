// Stand-in for the Flurry ads SDK's SafeRunnable: a Runnable whose failures are logged, not thrown.
package com.flurry.android.impl.ads.core.util;

import android.util.Log;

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
