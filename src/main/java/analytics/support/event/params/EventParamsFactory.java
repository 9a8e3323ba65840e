package analytics.support.event.params;

import com.yahoo.mobile.common.util.Yi13nUtils;

/**
 * Builds tracking parameters from alternating keys and values.
 */
public final class EventParamsFactory {

    private EventParamsFactory() {
    }

    /**
     * Parameters from keysAndValues read as key, value, key, value... An odd last key gets no
     * entry.
     */
    public static Yi13nUtils.EventParams of(Object... keysAndValues) {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.addToStore(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }
}
