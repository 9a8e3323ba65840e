package app.shared.helpers.outlined;

import analytics.support.event.params.EventParamsFactory;
import com.yahoo.mobile.common.util.Yi13nUtils;

/**
 * Small helpers shared by screens that build tracking parameters and counted labels.
 */
public final class OutlinedHelpers {

    private OutlinedHelpers() {
    }

    /** Tracking parameters holding the single entry key = value. */
    public static Yi13nUtils.EventParams eventParamsOf(String key, Object value) {
        return EventParamsFactory.of(key, value);
    }

    /** Tracking parameters holding the two entries key1 = value1 and key2 = value2. */
    public static Yi13nUtils.EventParams eventParamsOfTwo(String key1, Object value1, String key2, Object value2) {
        return EventParamsFactory.of(key1, value1, key2, value2);
    }

    /** A builder that already holds first followed by second. */
    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
