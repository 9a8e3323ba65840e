package com.flurry.android.impl.ads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The ads module of the agent. It exists once the agent has started its ads module (when the app
 * starts analytics with its Flurry key); until then getInstance() answers null and callers wait.
 */
public class FlurryAdModuleInternal {
    private static FlurryAdModuleInternal sInstance;

    public static synchronized FlurryAdModuleInternal getInstance() {
        return sInstance;
    }

    /** Starts the module once, in the given context's application. */
    public static synchronized void start(Context context) {
        if (sInstance == null) {
            sInstance = new FlurryAdModuleInternal();
            sInstance.applicationContext = context.getApplicationContext();
        }
    }

    private Context applicationContext;

    /** The application the module runs in. */
    public Context getApplicationContext() {
        return applicationContext;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler backgroundHandler;

    /** Runs the task on the main thread, after those posted before it. */
    public void postOnMainHandler(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs the task on the module's background thread, after those posted before it. */
    public synchronized void postOnBackgroundHandler(Runnable runnable) {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("FlurryAdModuleInternal");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        backgroundHandler.post(runnable);
    }
}
