/*
 * Builds and sends the sdk's analytics events. Every logging method ends in OathAnalytics.logEvent
 * with a STANDARD type, an UNCATEGORIZED trigger, sdk name "p_android" and custom params that
 * always hold sdk_ver and p_os; the error variants also add error_code and p_e_msg. The static
 * methods that take a map write these keys into the caller's map, while logEvent(String, Map) and
 * the instance methods that reach it copy the map first. The instance methods only delegate to the
 * static ones, and the singleton is made lazily.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Helper class to contain all analytics logic.
 */

public final class AnalyticsLogger {
    /**
     * Assigned once, under the class lock in getInstance; volatile so that a thread passing the
     * unlocked check sees a fully built instance.
     */
    public static volatile AnalyticsLogger instance;

    public static Map originParams(String origin) {
        return androidx.compose.foundation.u_2.f("p_e_origin", origin);
    }

    /**
     * Empty parts fall back to "en" for language and to Locale.US.getCountry(), which is "US",
     * for country.
     */
    public static Map localeParams() {
        // Example: a default locale with language "de" and an empty country passes "de", "-" and
        // "US" to StringAndEventHelpers.concat.
        Locale userLocale = Locale.getDefault();
        String language = userLocale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = Locale.ENGLISH.toString();
        }
        String country = userLocale.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = Locale.US.getCountry();
        }
        return androidx.compose.foundation.u_2.f(
                "locale",
                androidx.appcompat.widget.StringAndEventHelpers.concat(language, "-", country)
        );
    }

    public static AnalyticsLogger getInstance() {
        // Double-checked: the outer test skips locking once the instance is set, and the inner
        // test stops two threads that both saw null from each making one.
        if (instance == null) {
            synchronized (AnalyticsLogger.class) {
                if (instance == null) {
                    instance = new AnalyticsLogger();
                }
            }
        }
        return instance;
    }

    public static String uriWithoutQuery(Uri url) {
        // Only scheme, authority and path are copied, so the query and fragment are dropped; a uri
        // with path "/a/b" and query "x=1" comes back with path "/a/b" and no "?".
        Uri.Builder hb = new Uri.Builder();
        hb.scheme(url.getScheme());
        hb.authority(url.getAuthority());
        hb.path(url.getPath());
        return hb.build().toString();
    }

    public static void logErrorEvent(int replyCode, String eventName, String errorMsg) {
        EventParamMap params = EventParamMap.withDefaults();
        params.sdkName("p_android");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("sdk_ver", "8.41.0");
        customParams.put("p_os", "p_android");
        customParams.put("error_code", replyCode);
        customParams.put("p_e_msg", errorMsg);
        params.customParams(customParams);
        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params);
    }

    /**
     * msg is stored under p_e_msg as it is, of any type, and no error_code is added.
     */
    public static void logEvent(String eventName, Object msg) {
        EventParamMap params = EventParamMap.withDefaults();
        params.sdkName("p_android");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("sdk_ver", "8.41.0");
        customParams.put("p_os", "p_android");
        customParams.put("p_e_msg", msg);
        params.customParams(customParams);
        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params);
    }

    public static void logErrorEventWithParams(String eventName, String errMsg, int errorCode, @Nullable Map<String, Object> errorParams) {
        EventParamMap params = EventParamMap.withDefaults();
        params.sdkName("p_android");
        // A null map is replaced by a new one, but a given map is filled in place, so the caller
        // sees the added keys afterwards and its own sdk_ver, p_os, error_code or p_e_msg entries
        // are overwritten.
        if(errorParams==null){
            errorParams = new HashMap<>();
        }
        errorParams.put("sdk_ver", "8.41.0");
        errorParams.put("p_os", "p_android");
        errorParams.put("error_code", errorCode);
        errorParams.put("p_e_msg", errMsg);
        params.customParams(errorParams);
        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params);
    }

    public static void logEventWithParams(String eventName, @Nullable Map<String, Object> errorParams) {
        EventParamMap params = EventParamMap.withDefaults();
        params.sdkName("p_android");
        // The same in-place rule applies here, with only sdk_ver and p_os added.
        if(errorParams==null){
            errorParams = new HashMap<>();
        }
        errorParams.put("sdk_ver", "8.41.0");
        errorParams.put("p_os", "p_android");
        params.customParams(errorParams);
        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, params);
    }

    public static void logSampledEvent(String eventName, @Nullable Map<String, Object> errorParams) {
        Random rng = new Random();
        // nextInt(100) gives 0 to 99 and only the five values 0 to 4 pass, so each call logs with
        // chance 5 in 100; a roll of 4 logs, a roll of 5 does not.
        int roll = rng.nextInt(100);
        // Log roughly 5% of events
        int sampleHitRate = 5;
        if (sampleHitRate > roll) {
            logEventWithParams(eventName, errorParams);
        }
    }

    /** A new, empty parameter map for an event (the sdk's own params are added when it is logged). */
    public static Map<String, Object> defaultParams() {
        return new HashMap<>();
    }

    /** Logs the event with the given params (and the sdk's own). */
    public static void logEvent(String eventName, @Nullable Map<String, Object> params) {
        // A non-null map is copied before delegating, so unlike logEventWithParams, the caller's
        // map does not get the sdk keys.
        logEventWithParams(eventName, params == null ? null : new HashMap<>(params));
    }

    public static void logErrorEvent(String eventName, String errorMsg) {
        // The cast pins the call to logEvent(String, Object), so errorMsg goes to p_e_msg and the
        // event carries no error_code.
        logEvent(eventName, (Object) errorMsg);
    }

    public void log(String eventName, @Nullable Map<String, Object> params) {
        logEvent(eventName, params);
    }

    public void eventWithParams(String eventName, @Nullable Map<String, Object> params) {
        logEvent(eventName, params);
    }

    public void logEventMessage(String eventName, String msg) {
        logEvent(eventName, (Object) msg);
    }

    /**
     * Reaches logEvent(String, Object), so the event carries p_e_msg but no error_code.
     */
    public void logFailureEvent(String eventName, String errorMsg) {
        logErrorEvent(eventName, errorMsg);
    }

    /** Event names shared with the other analytics of the sdk. */
    public static final class Event {
        public static final String PHNX_SAFETYNET_FAILURE = "phnx_safetynet_failure";
    }

    public static final class ThemeAnalyticsNames {
        /**
         * Any theme value not listed gives "phnx_theme_unknown", and a null theme throws
         * NullPointerException from the string switch.
         */
        public static String themeEventName(String theme) {
            switch (theme) {
                case "device_dark":
                    return "phnx_theme_device_dark";
                case "device_light":
                    return "phnx_theme_device_light";
                case "dark":
                    return "phnx_theme_force_dark";
                case "light":
                    return "phnx_theme_force_light";
                default:
                    return "phnx_theme_unknown";
            }
        }
    }
}
