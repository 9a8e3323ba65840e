package com.flurry.android.impl.ads;

/**
 * The ads module of the agent. It exists once the module has been started; until then
 * getInstance() answers null and callers wait.
 */
public class FlurryAdModuleInternal {
    private static FlurryAdModuleInternal sInstance;

    public static synchronized FlurryAdModuleInternal getInstance() {
        return sInstance;
    }

    public static synchronized void start() {
        if (sInstance == null) {
            sInstance = new FlurryAdModuleInternal();
        }
    }
}
