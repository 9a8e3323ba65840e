package shared.tracking.event.util;

import com.yahoo.mobile.common.util.Yi13nUtils;

/**
 * Builds tracking parameters from key/value pairs.
 */
public final class EventParamsFactory {

    private EventParamsFactory() {
    }

    /** Parameters holding key = value. */
    public static Yi13nUtils.EventParams withPair(String key, Object value) {
        return analytics.support.event.params.EventParamsFactory.of(key, value);
    }

    /** Parameters holding key1 = value1 and key2 = value2. */
    public static Yi13nUtils.EventParams withPairs(String key1, Object value1, String key2, Object value2) {
        return analytics.support.event.params.EventParamsFactory.of(key1, value1, key2, value2);
    }
}
