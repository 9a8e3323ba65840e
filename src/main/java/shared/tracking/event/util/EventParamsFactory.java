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
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore(key, value);
        return params;
    }

    /** Parameters holding key1 = value1 and key2 = value2. */
    public static Yi13nUtils.EventParams withPairs(String key1, Object value1, String key2, Object value2) {
        Yi13nUtils.EventParams params = withPair(key1, value1);
        params.addToStore(key2, value2);
        return params;
    }
}
