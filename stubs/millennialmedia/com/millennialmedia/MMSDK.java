// Stand-in for the Millennial Media ads SDK's MMSDK (com.millennialmedia, not served by a registry): records its start; no ads are served.
package com.millennialmedia;

import android.app.Application;

public final class MMSDK {

    private static volatile boolean initialized;
    private static AppInfo appInfo;

    private MMSDK() {
    }

    public static void initialize(Application application) throws MMException {
        if (application == null) {
            throw new MMException("Unable to initialize SDK, application is null");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAppInfo(AppInfo info) throws MMException {
        if (!initialized) {
            throw new MMException("Unable to set app info, SDK not initialized");
        }
        appInfo = info;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }
}
