/*
 * Reports the kind of the device's active network as a short label for analytics records, taken
 * from the connectivity service's capabilities.
 */
package com.quatador.mobile.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** Device facts for analytics records. */
public final class OathAnalyticsUtils {
    private OathAnalyticsUtils() {
    }

    /** "wifi", "mobile", "ethernet", "other" or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, or without capabilities for the active network, caps
        // stays null and the result is "none".
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return "none";
        // Checks run wifi, cellular, ethernet in that order, so a network with both wifi and
        // cellular transports reports "wifi".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "mobile";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        return "other";
    }
}
