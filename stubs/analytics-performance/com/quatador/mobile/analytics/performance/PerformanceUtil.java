// Stand-in for the analytics SDK's performance monitor: custom start-up timings are kept in memory and logged.
package com.quatador.mobile.analytics.performance;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PerformanceUtil {
    private static final Map<String, Long> extraCustomParams = Collections.synchronizedMap(new HashMap<>());

    private PerformanceUtil() {
    }

    public static void setExtraCustomParams(String name, long value) {
        extraCustomParams.put(name, value);
        Log.d("PerformanceUtil", name + "=" + value);
    }
}
