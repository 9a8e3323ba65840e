/*
 * Reads typed configuration values for one domain out of experiment snapshots. Every lookup builds
 * a PropertyKey from the domain and the caller's key and has ExperimentsDataStore convert the
 * stored value. Plain getters read the original snapshot from the shared SnapShots. getLatest
 * getters read the latest snapshot and fall back to the matching plain getter when that snapshot
 * is null, skipping is on, or the key is absent. Int resource-ID overloads turn the ID into its
 * resource name and use that as the key, and one-argument overloads pass false, zero or null as
 * the default.
 */
package com.yahoo.android.yconfig;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.android.yconfig.internal.ExperimentsDataStore;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.SnapShots;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config {
    /**
     * Used only by resourceNameOf, to turn resource IDs into key names.
     */
    public final Context context;
    /**
     * Prefix of every PropertyKey, so the same key string under another domain is a different
     * entry.
     */
    public final String domain;
    public final Object source;
    /**
     * Holds the original and latest snapshots and is asked for them on every call, so each getter
     * sees whatever snapshot it returns at that moment.
     */
    public final SnapShots snapShots;
    /**
     * When true, every getLatest method returns exactly what its plain counterpart returns.
     */
    public final boolean skipLatestSnapshot;

    public enum CachePolicy {
        UseLocalCache,
        UseLocalCacheNoDisqualification,
        IgnoreLocalCache
    }

    /**
     * Convenience constructor with no source and skipLatestSnapshot false, so the getLatest
     * methods do consult the latest snapshot.
     */
    public Config(@NonNull Context context, String domain, SnapShots snapShots) {
        this(context, domain, null, snapShots, false);
    }

    /**
     * Returns defaultValue when no original snapshot is loaded or the store yields null for the
     * key; e.g. getBoolean("flag", true) is true before any snapshot exists.
     */
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        boolean result = defaultValue;
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            Boolean bool = ExperimentsDataStore.getBoolean(propertyKey, originalSnapshot.getExperimentsData());
            if (bool == null) {
                result = defaultValue;
            } else {
                result = bool.booleanValue();
            }
        }
        return result;
    }

    public double getDouble(@NonNull String key, double defaultValue) {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            // The store converts the raw value; a null result is swapped for the boxed default so
            // the unboxing below cannot throw.
            Double value = ExperimentsDataStore.getDouble(propertyKey, originalSnapshot.getExperimentsData());
            if (value == null) {
                value = Double.valueOf(defaultValue);
            }
            defaultValue = value.doubleValue();
        }
        return defaultValue;
    }

    public float getFloat(@NonNull String key, float defaultValue) throws NumberFormatException {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            Float value = ExperimentsDataStore.getFloat(propertyKey, originalSnapshot.getExperimentsData());
            if (value == null) {
                value = Float.valueOf(defaultValue);
            }
            defaultValue = value.floatValue();
        }
        return defaultValue;
    }

    /**
     * Same lookup as getDouble, but the Integer is unboxed only when it is non-null, and
     * defaultValue is left untouched otherwise.
     */
    public int getInt(@NonNull String key, int defaultValue) throws NumberFormatException {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            Integer num = ExperimentsDataStore.getInt(propertyKey, originalSnapshot.getExperimentsData());
            if (num != null) {
                defaultValue = num;
            }
        }
        return defaultValue;
    }

    /**
     * Shorthand with false as the default, so to the caller an absent key and a stored false look
     * the same.
     */
    public boolean getLatestBoolean(@NonNull String key) {
        return getLatestBoolean(key, false);
    }

    public double getLatestDouble(@NonNull String key, double defaultValue) {
        double result;
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        // With no latest snapshot, or with skipping turned on, the answer comes entirely from
        // getDouble and the original snapshot.
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            result = getDouble(key, defaultValue);
        } else {
            HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
            // The fallback is chosen by whether the key is present, not by whether its value is
            // usable. Suppose defaultValue is 1.5, the original snapshot holds 2.0, and the latest
            // map contains the key with a value for which getDouble yields null. This returns 1.5,
            // not 2.0.
            if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
                result = getDouble(key, defaultValue);
            } else {
                Double value = ExperimentsDataStore.getDouble(propertyKey, experimentsData);
                if (value != null) {
                    return value.doubleValue();
                }
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * Float version of the same three-step order; a present key whose Float lookup is null gives
     * defaultValue.
     */
    public float getLatestFloat(@NonNull String key, float defaultValue) {
        float result;
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            result = getFloat(key, defaultValue);
        } else {
            HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
            if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
                result = getFloat(key, defaultValue);
            } else {
                Float value = ExperimentsDataStore.getFloat(propertyKey, experimentsData);
                if (value != null) {
                    return value.floatValue();
                }
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * Same order as getLatestDouble; e.g. getLatestInt("n", 5) returns 10 when there is no latest
     * snapshot and the original maps n to 10, and returns 20 when the latest map holds n as 20.
     */
    public int getLatestInt(@NonNull String key, int defaultValue) {
        int result;
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            result = getInt(key, defaultValue);
        } else {
            HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
            if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
                result = getInt(key, defaultValue);
            } else {
                Integer num = ExperimentsDataStore.getInt(propertyKey, experimentsData);
                if (num != null) {
                    return num;
                }
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * Long version; on fallback it uses getLong, which reads the original snapshot under the same
     * PropertyKey.
     */
    public long getLatestLong(@NonNull String key, long defaultValue) {
        long result;
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            result = getLong(key, defaultValue);
        } else {
            HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
            if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
                result = getLong(key, defaultValue);
            } else {
                Long value = ExperimentsDataStore.getLong(propertyKey, experimentsData);
                if (value != null) {
                    return value.longValue();
                }
                result = defaultValue;
            }
        }
        return result;
    }

    @Nullable
    public String getLatestString(@NonNull String key, @Nullable String defaultValue) {
        String result;
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            result = getString(key, defaultValue);
        } else {
            HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
            if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
                result = getString(key, defaultValue);
            } else {
                String value = ExperimentsDataStore.getValue(propertyKey, experimentsData);
                // A present key whose value Utils.isEmpty accepts returns defaultValue directly;
                // the original snapshot is not consulted in that case.
                if (Utils.isEmpty(value)) {
                    return defaultValue;
                }
                return value;
            }
        }
        return result;
    }

    /**
     * Long counterpart of getDouble: a missing snapshot or a null lookup yields defaultValue.
     */
    public long getLong(@NonNull String key, long defaultValue) {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            Long value = ExperimentsDataStore.getLong(propertyKey, originalSnapshot.getExperimentsData());
            if (value == null) {
                value = Long.valueOf(defaultValue);
            }
            defaultValue = value.longValue();
        }
        return defaultValue;
    }

    @Nullable
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            String value = ExperimentsDataStore.getValue(propertyKey, originalSnapshot.getExperimentsData());
            // Values that Utils.isEmpty accepts are treated as missing, so the default wins over a
            // stored empty value.
            if (!Utils.isEmpty(value)) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Main constructor; it stores its arguments unchecked, so a null snapShots only fails later,
     * on the first getter call.
     */
    public Config(@NonNull Context context, String domain, Object source, SnapShots snapShots, boolean skipLatestSnapshot) {
        this.context = context;
        this.domain = domain;
        this.source = source;
        this.snapShots = snapShots;
        this.skipLatestSnapshot = skipLatestSnapshot;
    }

    /**
     * Boolean version of getLatestDouble: a key present in the latest map with a null Boolean
     * result yields defaultValue, not the original snapshot's value.
     */
    public boolean getLatestBoolean(@NonNull String key, boolean defaultValue) {
        boolean result;
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            result = getBoolean(key, defaultValue);
        } else {
            HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
            if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
                result = getBoolean(key, defaultValue);
            } else {
                Boolean bool = ExperimentsDataStore.getBoolean(propertyKey, experimentsData);
                if (bool != null) {
                    return bool.booleanValue();
                }
                result = defaultValue;
            }
        }
        return result;
    }

    /**
     * One-argument plain getters default to false, 0 or null, so getString(key) can return null.
     */
    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    public double getDouble(@NonNull String key) {
        return getDouble(key, 0.0d);
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, 0.0f);
    }

    public int getInt(@NonNull String key) throws NumberFormatException {
        return getInt(key, 0);
    }

    public long getLong(@NonNull String key) {
        return getLong(key, 0);
    }

    @Nullable
    public String getString(@NonNull String key) {
        return getString(key, null);
    }

    /**
     * Delegates under the resource's full name; e.g. an ID named pkg:bool/flag is read as key
     * pkg:bool/flag within this domain.
     */
    public boolean getBoolean(int resID, boolean defaultValue) {
        return getBoolean(resourceNameOf(resID), defaultValue);
    }

    public double getDouble(int resID, double defaultValue) {
        return getDouble(resourceNameOf(resID), defaultValue);
    }

    public float getFloat(int resID, float defaultValue) throws NumberFormatException {
        return getFloat(resourceNameOf(resID), defaultValue);
    }

    public int getInt(int resID, int defaultValue) throws NumberFormatException {
        return getInt(resourceNameOf(resID), defaultValue);
    }

    public long getLong(int resID, long defaultValue) {
        return getLong(resourceNameOf(resID), defaultValue);
    }

    @Nullable
    public String getString(int resID, @Nullable String defaultValue) {
        return getString(resourceNameOf(resID), defaultValue);
    }

    /**
     * ID overloads without a default pass false, 0 or null, just as the string-key forms do.
     */
    public boolean getBoolean(int resID) {
        return getBoolean(resID, false);
    }

    public double getDouble(int resID) {
        return getDouble(resID, 0.0d);
    }

    public float getFloat(int resID) {
        return getFloat(resID, 0.0f);
    }

    public int getInt(int resID) throws NumberFormatException {
        return getInt(resID, 0);
    }

    public long getLong(int resID) {
        return getLong(resID, 0);
    }

    @Nullable
    public String getString(int resID) {
        return getString(resID, null);
    }

    /**
     * One-argument getLatest overloads default to zero, and getLatestString defaults to null.
     */
    public double getLatestDouble(@NonNull String key) {
        return getLatestDouble(key, 0.0d);
    }

    public float getLatestFloat(@NonNull String key) {
        return getLatestFloat(key, 0.0f);
    }

    public int getLatestInt(@NonNull String key) {
        return getLatestInt(key, 0);
    }

    public long getLatestLong(@NonNull String key) {
        return getLatestLong(key, 0L);
    }

    @Nullable
    public String getLatestString(@NonNull String key) {
        return getLatestString(key, null);
    }

    /**
     * Resources.getResourceName returns the package:type/entry form. For an ID that does not exist
     * it throws Resources.NotFoundException, which propagates out of every ID overload.
     */
    public final String resourceNameOf(int resId) {
        return this.context.getResources().getResourceName(resId);
    }

    public String getDomain() {
        return this.domain;
    }

    /**
     * JSON getters take no default: null means either no original snapshot or no JSON array at
     * that key as the store reads it.
     */
    @Nullable
    public JSONArray getJSONArray(@NonNull String key) {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            JSONArray array = ExperimentsDataStore.getJSONArray(propertyKey, originalSnapshot.getExperimentsData());
            if (array == null) {
                return null;
            }
            return array;
        }
        return null;
    }

    /**
     * Same shape as getJSONArray, returning null for every miss.
     */
    @Nullable
    public JSONObject getJSONObject(@NonNull String key) {
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        ExperimentsDataStore originalSnapshot = this.snapShots.getOriginalSnapshot();
        if (originalSnapshot != null) {
            JSONObject object = ExperimentsDataStore.getJSONObject(propertyKey, originalSnapshot.getExperimentsData());
            if (object == null) {
                return null;
            }
            return object;
        }
        return null;
    }

    /**
     * Falls back to getJSONArray only on a missing snapshot, skipping, or an absent key. A present
     * key that the store cannot read as an array gives null without consulting the original
     * snapshot.
     */
    @Nullable
    public JSONArray getLatestJSONArray(@NonNull String key) {
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            return getJSONArray(key);
        }
        HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
        if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
            return getJSONArray(key);
        }
        JSONArray array = ExperimentsDataStore.getJSONArray(propertyKey, experimentsData);
        if (array == null) {
            return null;
        }
        return array;
    }

    /**
     * Object counterpart of getLatestJSONArray, with the same fallback rule.
     */
    @Nullable
    public JSONObject getLatestJSONObject(@NonNull String key) {
        ExperimentsDataStore latestSnapshot = this.snapShots.getLatestSnapshot();
        PropertyKey propertyKey = new PropertyKey(this.domain, key);
        if (latestSnapshot == null || this.skipLatestSnapshot) {
            return getJSONObject(key);
        }
        HashMap<PropertyKey, Object> experimentsData = latestSnapshot.getExperimentsData();
        if (experimentsData == null || !experimentsData.containsKey(propertyKey)) {
            return getJSONObject(key);
        }
        JSONObject object = ExperimentsDataStore.getJSONObject(propertyKey, experimentsData);
        if (object == null) {
            return null;
        }
        return object;
    }
}
