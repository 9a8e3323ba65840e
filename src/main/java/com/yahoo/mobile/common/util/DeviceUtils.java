package com.yahoo.mobile.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state helpers.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Asks the system directly (not the cached state of ConnectivityUtil), so it is right even
     * before ConnectivityUtil.init. A null context or no active network reads as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
