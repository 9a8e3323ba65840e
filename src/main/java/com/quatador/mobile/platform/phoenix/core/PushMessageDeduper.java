/*
 * Remembers the IDs of recently seen push messages and notifications so repeats can be detected.
 * Two insertion-ordered sets, indexed by type 0 for message IDs and 1 for notification IDs, each
 * hold at most 25 IDs. They are saved as JSON arrays in a private SharedPreferences file. The
 * constructor loads both sets, recordMessage adds an ID from a message's meta object, and
 * isDuplicate checks a message's IDs against the sets. getInstance supplies one process-wide
 * instance.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class PushMessageDeduper {
    private static final int MAX_UNIQUE_ID_LIST_SIZE = 25;
    static final int TYPE_PUSH_MESSAGE = 0;
    static final int TYPE_NOTIFICATION = 1;
    @VisibleForTesting
    public static volatile PushMessageDeduper instance;
    public final SharedPreferences prefs;
    public final Set<String>[] uniqueIdSets;

    public PushMessageDeduper(@NonNull Context context) {
        prefs = context.getSharedPreferences("phoenixsdk_push_message_dedup", Context.MODE_PRIVATE);
        // Indexes 0 and 1 match TYPE_PUSH_MESSAGE and TYPE_NOTIFICATION. Any other type passed to
        // addUniqueId falls outside this array.
        uniqueIdSets = new Set[] {null, null};

        for (final int type : new int[] {TYPE_PUSH_MESSAGE, TYPE_NOTIFICATION}) {
            final String key = "accountsdk_push_message_unique_id_list_" + type;
            boolean hasKey = prefs.contains(key);
            if (!hasKey) {
                uniqueIdSets[type] = new LinkedHashSet<>(MAX_UNIQUE_ID_LIST_SIZE);
            } else {
                try {
                    JSONArray idsArray = new JSONArray(prefs.getString("accountsdk_push_message_unique_id_list_" + type, "[]"));
                    Set<String> ids = new LinkedHashSet<>(MAX_UNIQUE_ID_LIST_SIZE);
                    for (int j = 0; j < idsArray.length(); j++) {
                        ids.add(idsArray.optString(j));
                    }
                    uniqueIdSets[type] = ids;
                } catch (JSONException | ClassCastException mainException) {
                    GlobalUtils.Log.e("com.quatador.mobile.platform.phoenix.core.m4", Log.getStackTraceString(mainException));
                    uniqueIdSets[type] = new LinkedHashSet<>(MAX_UNIQUE_ID_LIST_SIZE);
                }
            }
        }
    }

    /**
     * Synchronized so two first callers cannot build two instances. The context from the first
     * call decides whose preferences are used.
     */
    public static synchronized PushMessageDeduper getInstance(@NonNull Context context) {
        if (null == instance) {
            instance = new PushMessageDeduper(context);
        }
        return instance;
    }

    /**
     * Add a unique ID to the set, evicting the oldest one if necessary to maintain the fixed set size.
     * The internal Persist is updated after the set is changed.
     */
    public final void addUniqueId(int type, String id) {
        Set<String> set = uniqueIdSets[type];

        // A repeated ID returns early, leaving its position and the stored list unchanged.
        if (set.contains(id)) {
            return;
        }

        // The set's iterator yields IDs in insertion order, so this drops the oldest. Example:
        // with a1 to a25 held, adding a26 removes a1.
        if (set.size() == MAX_UNIQUE_ID_LIST_SIZE) {
            Iterator<String> it = set.iterator();
            if (it.hasNext()) {
                it.next();
                it.remove();
            }
        }

        set.add(id);

        // Update the Persist
        prefs.edit()
                .putString(
                        "accountsdk_push_message_unique_id_list_" + type,
                        new JSONArray(set).toString()
                ).apply();
    }

    /**
     * To be called for every push message, notification and click before any other operation
     */
    public final void recordMessage(@NonNull JSONObject message) {
        JSONObject meta = message.optJSONObject("meta");
        if (null == meta) {
            return; // We don't record messages without a meta.
        }
        final String mid = meta.optString("message_id");
        // optString returns "" for an absent ID, so emptiness means missing. A message_id takes
        // precedence, so the same message's notification_id is then not recorded.
        if (!mid.isEmpty()) {
            addUniqueId(TYPE_PUSH_MESSAGE, mid);
            return;
        }
        final String nid = meta.optString("notification_id");
        if (!nid.isEmpty()) {
            addUniqueId(TYPE_NOTIFICATION, nid);
        }
    }

    /**
     * To check if a push message, notification or click display is a duplicate
     */
    public final boolean isDuplicate(@NonNull JSONObject message) {
        if (null == message) {
            return false;
        }
        JSONObject meta = message.optJSONObject("meta");
        if (null == meta) {
            return false;
        }

        // Check for message_id
        final String mid = meta.optString("message_id");
        // Both IDs are checked, so a message counts as a duplicate if either one has been recorded
        // under its own type.
        if (!mid.isEmpty() && uniqueIdSets[TYPE_PUSH_MESSAGE].contains(mid)) {
            return true;
        }

        // Check for notification_id
        final String nid = meta.optString("notification_id");
        return !nid.isEmpty() && uniqueIdSets[TYPE_NOTIFICATION].contains(nid);
    }
}
