/*
 * Builds the parameters of one telemetry record through chained setters, each putting one key and
 * returning the same map; withDefaults seeds ignoreSampling as false.
 */
package com.quatador.mobile.analytics;

import java.util.HashMap;
import java.util.Map;

/** The parameters of one telemetry (network timing) record. */
public class TelemetryParamMap extends HashMap<String, Object> {

    public static TelemetryParamMap withDefaults() {
        TelemetryParamMap map = new TelemetryParamMap();
        map.put("ignoreSampling", Boolean.FALSE);
        return map;
    }

    public TelemetryParamMap ignoreSampling(boolean ignoreSampling) {
        put("ignoreSampling", ignoreSampling);
        return this;
    }

    public TelemetryParamMap isAppForeground(boolean foreground) {
        put("isAppForeground", foreground);
        return this;
    }

    public TelemetryParamMap bytesReceived(long bytes) {
        put("bytesReceived", bytes);
        return this;
    }

    /** Adds the caller's own parameters (abu TelemetryLogUtils). */
    public TelemetryParamMap customParams(Map<String, String> params) {
        // Copied over anything set before, so a caller key such as "ignoreSampling" replaces that
        // value, and a later setter call replaces it again.
        putAll(params);
        return this;
    }
}
