package app.shared.helpers.outlined;

import com.yahoo.mobile.common.util.Yi13nUtils;

/**
 * Small helpers shared by screens that build tracking parameters and counted labels.
 */
public final class OutlinedHelpers {

    private OutlinedHelpers() {
    }

    /** Tracking parameters holding the single entry key = value. */
    public static Yi13nUtils.EventParams eventParamsOf(String key, Object value) {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore(key, value);
        return params;
    }

    /** Tracking parameters holding the two entries key1 = value1 and key2 = value2. */
    public static Yi13nUtils.EventParams eventParamsOfTwo(String key1, Object value1, String key2, Object value2) {
        Yi13nUtils.EventParams params = eventParamsOf(key1, value1);
        params.addToStore(key2, value2);
        return params;
    }

    /** A builder that already holds first followed by second. */
    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
