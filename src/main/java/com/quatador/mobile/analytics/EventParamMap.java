/*
 * Collects one event's parameters in a map keyed by the EventParam enum. Each setter puts one key
 * and returns the same map so calls chain, and a later call for a key replaces the earlier value.
 */
package com.quatador.mobile.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parameters of one analytics event, keyed by {@link Config.EventParam}. */
public class EventParamMap extends HashMap<Config.EventParam, Object> {

    /**
     * Starts with the event marked as no user interaction and with the user-analytics reason; a
     * later userInteraction or reasonCode call overwrites either default.
     */
    public static EventParamMap withDefaults() {
        EventParamMap map = new EventParamMap();
        map.put(Config.EventParam.USER_INTERACTION, Boolean.FALSE);
        map.put(Config.EventParam.REASON_CODE, Config.ReasonCode.USER_ANALYTICS);
        return map;
    }

    public EventParamMap customParams(Map<String, ?> customParams) {
        put(Config.EventParam.CUSTOM_PARAMS, customParams);
        return this;
    }

    public EventParamMap userInteraction(boolean userInteraction) {
        put(Config.EventParam.USER_INTERACTION, userInteraction);
        return this;
    }

    /**
     * The space id is boxed to a Long, so readers of EVENT_SPACE_ID get a Long, not an Integer.
     */
    public EventParamMap eventSpaceId(long spaceId) {
        put(Config.EventParam.EVENT_SPACE_ID, spaceId);
        return this;
    }

    public EventParamMap sdkName(String sdkName) {
        put(Config.EventParam.SDK_NAME, sdkName);
        return this;
    }

    public EventParamMap reasonCode(Config.ReasonCode reasonCode) {
        put(Config.EventParam.REASON_CODE, reasonCode);
        return this;
    }

    public EventParamMap linkedViews(List<Map<String, String>> linkedViews) {
        put(Config.EventParam.LINKED_VIEWS, linkedViews);
        return this;
    }
}
