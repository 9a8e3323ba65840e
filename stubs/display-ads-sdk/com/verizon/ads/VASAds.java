// Stand-in for the display ads SDK's VASAds global settings (held here; no ad server behind them).
package com.verizon.ads;

import java.util.Collections;
import java.util.Map;

/**
 * Each setter only stores its value in a private static field, and no getter reads any of them
 * back.
 */
public final class VASAds {
    private static boolean locationEnabled;
    private static boolean coppa;
    private static boolean shareAdvertiserId;
    private static boolean shareApplicationId;
    private static Map<String, Object> privacyData = Collections.emptyMap();

    public static void setLocationEnabled(boolean enabled) { locationEnabled = enabled; }
    public static void setCoppa(boolean isCoppa) { coppa = isCoppa; }
    public static void setShareAdvertiserIdEnabled(boolean enabled) { shareAdvertiserId = enabled; }
    public static void setShareApplicationIdEnabled(boolean enabled) { shareApplicationId = enabled; }
    public static void setPrivacyData(Map<String, Object> data) { privacyData = data; }
}
