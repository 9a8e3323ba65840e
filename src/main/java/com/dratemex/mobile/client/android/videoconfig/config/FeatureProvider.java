/*
 * Base store of feature values by key; a subclass fills it through setValue and marks it finished.
 * All reads and writes of the map are synchronized. Each typed getter falls back to its default
 * when the key is missing or the value has the wrong type.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import java.util.HashMap;
import java.util.Map;

/** Holds the video SDK's feature values by key and tells a listener when they are ready. */
public abstract class FeatureProvider {

    /** Called once the feature values are loaded. */
    public interface ConfigSetupListener {
        void onComplete();
    }

    protected final Map<String, Object> values = new HashMap<>();
    /**
     * Volatile, so a finished flag set on one thread is seen on others without the lock.
     */
    protected volatile boolean configFinished;

    public boolean isConfigFinished() {
        return configFinished;
    }

    public synchronized void setValue(String key, Object value) {
        values.put(key, value);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        // A Boolean is used as it is. A String is parsed, so "TRUE" gives true and "yes" gives
        // false rather than the default. Any other type gives the default.
        return v instanceof Boolean ? (Boolean) v : v instanceof String ? Boolean.parseBoolean((String) v) : defaultValue;
    }

    public synchronized int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        // Any Number is truncated by intValue, so 3.9 gives 3; a String such as "5" gives the
        // default.
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public synchronized String getString(String key, String defaultValue) {
        Object v = values.get(key);
        // Any stored value is turned into text, so the Boolean true gives "true".
        return v != null ? v.toString() : defaultValue;
    }
}
