package com.flurry.android.impl.ads;

/**
 * The ads module of the agent. It exists once the agent has started its ads module; until then
 * getInstance() answers null and callers wait. (The agent here is a stand-in that starts none.)
 */
public class FlurryAdModuleInternal {
    private static FlurryAdModuleInternal sInstance;

    public static synchronized FlurryAdModuleInternal getInstance() {
        return sInstance;
    }
}
