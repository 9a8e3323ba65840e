package androidx.appcompat.widget;

import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger;

import java.util.Map;

/**
 * Shared helpers named by the sign-in code: string joining and event logging.
 */
public final class StringAndEventHelpers {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static void logEvent(String eventName, Map<String, Object> params) {
        AnalyticsLogger.getInstance();
        AnalyticsLogger.logEventWithParams(eventName, params);
    }
}
