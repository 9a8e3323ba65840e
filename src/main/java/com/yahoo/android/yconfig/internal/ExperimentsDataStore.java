/*
 * Splits one config payload into two maps: values keyed by PropertyKey (domain plus key), and
 * experiment name to bucket. The static getters read a raw value from such a map and convert it.
 * They return null when the map or the key is absent, the value is JSON null, or the conversion
 * fails, so callers must treat null as "not set".
 */
package com.yahoo.android.yconfig.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * One parsed config payload: {"experiments": {name: bucket}, "<domain>": {"<key>": value}, ...}.
 */
public final class ExperimentsDataStore {
    static final String KEY_EXPERIMENTS = "experiments";

    private final HashMap<PropertyKey, Object> experimentsData = new HashMap<>();
    private final HashMap<String, String> experimentsMetaInfo = new HashMap<>();

    public ExperimentsDataStore(JSONObject payload) {
        // Top-level entries whose value is not a JSON object are skipped.
        for (Iterator<String> domains = payload.keys(); domains.hasNext(); ) {
            String domain = domains.next();
            JSONObject values = payload.optJSONObject(domain);
            if (values == null) continue;
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The "experiments" domain feeds the meta map, and optString turns non-string
                // buckets into text. Entries from this domain never enter experimentsData.
                if (KEY_EXPERIMENTS.equals(domain)) {
                    experimentsMetaInfo.put(key, values.optString(key));
                } else {
                    // Raw JSON values are kept as parsed, so the getters must cope with String,
                    // Number, Boolean, JSONObject, JSONArray or JSONObject.NULL.
                    experimentsData.put(new PropertyKey(domain, key), values.opt(key));
                }
            }
        }
    }

    /**
     * Copies the entries of both maps, so later changes to the caller's maps do not affect this
     * store.
     */
    public ExperimentsDataStore(HashMap<PropertyKey, Object> experimentsData, HashMap<String, String> experimentsMetaInfo) {
        this.experimentsData.putAll(experimentsData);
        this.experimentsMetaInfo.putAll(experimentsMetaInfo);
    }

    public HashMap<PropertyKey, Object> getExperimentsData() {
        return experimentsData;
    }

    /** Experiment name to bucket. */
    public HashMap<String, String> getExperimentsMetaInfo() {
        return experimentsMetaInfo;
    }

    public static String getValue(PropertyKey key, HashMap<PropertyKey, Object> data) {
        Object value = data == null ? null : data.get(key);
        // JSONObject.NULL counts as missing; any other value becomes its text, e.g. the Integer 5
        // gives "5".
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    public static Boolean getBoolean(PropertyKey key, HashMap<PropertyKey, Object> data) {
        Object value = data == null ? null : data.get(key);
        if (value instanceof Boolean) return (Boolean) value;
        String s = getValue(key, data);
        // Strings are matched, so "TRUE" and "1" give TRUE while "no" gives null. A number goes
        // through its text, so 1 gives TRUE but 1.0 ("1.0") gives null.
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) return Boolean.TRUE;
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) return Boolean.FALSE;
        return null;
    }

    public static Double getDouble(PropertyKey key, HashMap<PropertyKey, Object> data) {
        try {
            String s = getValue(key, data);
            // Parsed from text, so "3.5" gives 3.5, while "abc" throws and the catch returns null.
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Float getFloat(PropertyKey key, HashMap<PropertyKey, Object> data) {
        Double d = getDouble(key, data);
        // Narrowed from the double, so values beyond float range become infinity.
        return d == null ? null : d.floatValue();
    }

    public static Integer getInt(PropertyKey key, HashMap<PropertyKey, Object> data) {
        Long l = getLong(key, data);
        // intValue keeps only the low 32 bits, so 4294967297 (2^32 + 1) comes back as 1.
        return l == null ? null : l.intValue();
    }

    public static Long getLong(PropertyKey key, HashMap<PropertyKey, Object> data) {
        Object value = data == null ? null : data.get(key);
        // A Number is truncated directly, e.g. the Double 3.9 gives 3. The string "3.9" instead
        // fails Long.valueOf and gives null.
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            String s = getValue(key, data);
            // Trimmed first, so " 42 " parses as 42.
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(PropertyKey key, HashMap<PropertyKey, Object> data) {
        Object value = data == null ? null : data.get(key);
        // An already-parsed object is returned as it is, and a string is parsed. Any other type,
        // or text that is not a JSON object, gives null.
        if (value instanceof JSONObject) return (JSONObject) value;
        try {
            return value instanceof String ? new JSONObject((String) value) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getJSONArray(PropertyKey key, HashMap<PropertyKey, Object> data) {
        Object value = data == null ? null : data.get(key);
        // Same rules as getJSONObject, applied to arrays.
        if (value instanceof JSONArray) return (JSONArray) value;
        try {
            return value instanceof String ? new JSONArray((String) value) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
