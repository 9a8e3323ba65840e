package android.support.v4.media;

import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger;

import java.util.Map;

/**
 * Shared helper named by the sign-in code: event logging.
 */
public final class SignInEventLogger {
    private SignInEventLogger() {
    }

    public static void logEvent(String eventName, Map<String, Object> params) {
        AnalyticsLogger.getInstance();
        AnalyticsLogger.logEventWithParams(eventName, params);
    }
}
