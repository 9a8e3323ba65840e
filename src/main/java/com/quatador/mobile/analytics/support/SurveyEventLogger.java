/*
 * Forwards survey events to OathAnalytics as standard, uncategorized events, through one shared
 * instance.
 */
package com.quatador.mobile.analytics.support;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import java.util.Map;

/** Sends the survey's events to analytics. */
public final class SurveyEventLogger {
    private static final SurveyEventLogger INSTANCE = new SurveyEventLogger();

    public static SurveyEventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String eventName, Map<String, Object> values) {
        // Parameters start from the event defaults, get the sdk name "nps", then the caller's
        // values.
        OathAnalytics.logEvent(eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults().sdkName("nps").customParams(values));
    }
}
