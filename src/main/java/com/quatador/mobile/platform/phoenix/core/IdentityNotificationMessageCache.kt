/*
 * Remembers recently seen identity push messages so that duplicates can be detected, keying each
 * payload by the message_id or notification_id in its meta object. Ids are kept in one in-memory
 * set per id type. The sets are loaded once from private shared preferences when the single
 * instance is built, and each new id rewrites that type's set to preferences as a JSON array
 * string. Each set holds at most 25 ids and drops the oldest when full. Both recording and lookup
 * prefer message_id over notification_id.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.VisibleForTesting
import org.json.JSONArray
import org.json.JSONObject

internal class IdentityNotificationMessageCache(appContext: Context) {

    @VisibleForTesting
    val messageCacheSharedPreference: SharedPreferences =
        appContext.getSharedPreferences(IDENTITY_NOTIFICATION_DEDUP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)

    @VisibleForTesting
    val idsSetsMap = mutableMapOf<IdentityNotificationIdType, MutableSet<String>>()

    init {
        loadIdsSets()
    }

    fun addMessage(jsonPayload: JSONObject) {
        // optString returns an empty string for a missing key, so a payload with no meta object or
        // with neither id records nothing. When message_id is present, only that id is recorded,
        // not notification_id.
        val metaObject = jsonPayload.optJSONObject(KEY_IDENTITY_NOTIFICATION_PAYLOAD_META_OBJECT) ?: return
        val messageId = metaObject.optString(IdentityNotificationIdType.MESSAGE_ID.typeKey)
        if (messageId.isNotBlank()) {
            addId(IdentityNotificationIdType.MESSAGE_ID, messageId)
            return
        }
        val notificationId = metaObject.optString(IdentityNotificationIdType.NOTIFICATION_ID.typeKey)
        if (notificationId.isNotBlank()) {
            addId(IdentityNotificationIdType.NOTIFICATION_ID, notificationId)
        }
    }

    fun hasMessage(jsonPayload: JSONObject): Boolean {
        val metaObject = jsonPayload.optJSONObject(KEY_IDENTITY_NOTIFICATION_PAYLOAD_META_OBJECT) ?: return false
        val messageId = metaObject.optString(IdentityNotificationIdType.MESSAGE_ID.typeKey)
        // A payload matches if its message_id is in the message set or its notification_id is in
        // the notification set. For example, a payload recorded by its message_id and later resent
        // with only a notification_id is not found.
        return if (hasId(IdentityNotificationIdType.MESSAGE_ID, messageId)) {
            true
        } else {
            val notificationId = metaObject.optString(IdentityNotificationIdType.NOTIFICATION_ID.typeKey)
            hasId(IdentityNotificationIdType.NOTIFICATION_ID, notificationId)
        }
    }

    @VisibleForTesting
    fun loadIdsSets() {
        IdentityNotificationIdType.values().forEach { idType ->
            idsSetsMap[idType] = parseIdsSetFromSharedPreference(idType)
        }
    }

    @VisibleForTesting
    fun parseIdsSetFromSharedPreference(idType: IdentityNotificationIdType): MutableSet<String> {
        val sharedPreferenceKey = getPreferenceKey(idType)
        // A missing key reads as an empty array. A stored string that fails to parse is logged,
        // and the method returns the ids read before the failure, often none.
        val idListStr = messageCacheSharedPreference.getString(sharedPreferenceKey, "[]")
        val idSet = mutableSetOf<String>()
        try {
            val jsonArray = JSONArray(idListStr)
            for (i in 0 until jsonArray.length()) {
                val id = jsonArray.optString(i)
                idSet.add(id)
            }
        } catch (e: Exception) {
            GlobalUtils.Log.e(TAG, Log.getStackTraceString(e))
        }
        return idSet
    }

    @VisibleForTesting
    fun addId(idType: IdentityNotificationIdType, id: String) {
        if (null == idsSetsMap[idType]) {
            return
        }
        val idSet = idsSetsMap[idType]
        if (idSet != null) {
            if (!idSet.contains(id)) {
                // With 25 ids stored, adding a 26th removes the first one inserted, so the size
                // stays at 25. Adding an id that is already present does nothing and skips the
                // write.
                if (idSet.size == CACHE_SIZE) {
                    val oldestId = idSet.first()
                    idSet.remove(oldestId)
                }
                idSet.add(id)
                val sharedPreferenceKey = getPreferenceKey(idType)
                // The whole set is written on every add, and apply writes it to disk in the
                // background.
                messageCacheSharedPreference.edit()
                    .putString(sharedPreferenceKey, JSONArray(idSet).toString())
                    .apply()
            }
        }
    }

    @VisibleForTesting
    fun hasId(idType: IdentityNotificationIdType, id: String): Boolean {
        // Blank ids never match, so a payload whose ids are missing is never reported as a
        // duplicate.
        if (id.isBlank()) {
            return false
        }
        idsSetsMap[idType]?.apply {
            return contains(id)
        }
        return false
    }

    companion object {
        const val CACHE_SIZE = 25

        @VisibleForTesting
        const val TAG = "IdentityNotificationMessageCache"

        private const val IDENTITY_NOTIFICATION_DEDUP_SHARED_PREFERENCE_NAME = "phoenixsdk_push_message_dedup"
        private const val IDENTITY_NOTIFICATION_DEDUP_IDS_LIST_SHARED_PREFERENCE_NAME = "phoenix_sdk_push_message_unique_id_list_"
        private const val KEY_IDENTITY_NOTIFICATION_PAYLOAD_META_OBJECT = "meta"

        @VisibleForTesting
        @Volatile
        var instance: IdentityNotificationMessageCache? = null

        fun getInstance(context: Context): IdentityNotificationMessageCache {
            // Double-checked locking on the companion, with a volatile field, builds at most one
            // instance; later calls ignore the context they pass.
            return instance ?: synchronized(this) {
                instance ?: IdentityNotificationMessageCache(context).also {
                    instance = it
                }
            }
        }
    }

    @VisibleForTesting
    fun getPreferenceKey(idType: IdentityNotificationIdType) =
        "$IDENTITY_NOTIFICATION_DEDUP_IDS_LIST_SHARED_PREFERENCE_NAME${idType.typeKey}"

    enum class IdentityNotificationIdType constructor(val typeKey: String) {
        MESSAGE_ID("message_id"),
        NOTIFICATION_ID("notification_id"),
    }
}
