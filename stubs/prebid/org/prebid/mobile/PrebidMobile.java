// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile;

import android.content.Context;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

import java.util.HashMap;
import java.util.Map;

public class PrebidMobile {
    private static String prebidServerAccountId = "";
    private static Host prebidServerHost;
    private static boolean pbsDebug;
    private static boolean shareGeoLocation;
    private static int timeoutMillis = 2000;
    private static int creativeFactoryTimeout = 6000;
    private static Map<String, String> customHeaders = new HashMap<>();

    public static void setPrebidServerAccountId(String accountId) { prebidServerAccountId = accountId; }
    public static String getPrebidServerAccountId() { return prebidServerAccountId; }
    public static void setPrebidServerHost(Host host) { prebidServerHost = host; }
    public static Host getPrebidServerHost() { return prebidServerHost; }
    /**
     * Only stored; no bid request ever carries these flags.
     */
    public static void setPbsDebug(boolean debug) { pbsDebug = debug; }
    public static void setShareGeoLocation(boolean share) { shareGeoLocation = share; }
    public static void setTimeoutMillis(int timeout) { timeoutMillis = timeout; }
    public static int getTimeoutMillis() { return timeoutMillis; }
    public static void setCreativeFactoryTimeout(int timeout) { creativeFactoryTimeout = timeout; }
    public static void setCustomHeaders(Map<String, String> headers) { customHeaders = headers != null ? headers : new HashMap<>(); }
    public static Map<String, String> getCustomHeaders() { return customHeaders; }

    /** There is no Prebid server to reach here, so initialization always reports FAILED. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        if (listener != null) {
            InitializationStatus status = InitializationStatus.FAILED;
            status.setDescription("No Prebid server");
            // The listener hears FAILED at once on the caller's thread, before initializeSdk
            // returns; Prebid Mobile reports its result later.
            listener.onInitializationComplete(status);
        }
    }
}
