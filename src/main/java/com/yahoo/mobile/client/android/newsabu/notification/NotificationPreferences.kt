/*
 * Stores per-topic subscription flags for push topics and user topics as JSON arrays of {"id",
 * "isSubscribed"} objects in one private SharedPreferences file. Each kind also gets an integer
 * default upgrade version. Save methods reduce PushTopic or UserTopic lists to TopicState records,
 * serialize them, and replace the whole stored array with apply(). Read methods parse that array
 * back, then either check it against a caller's id set or look up one id. Construction first moves
 * a legacy delimited push list out of SharedStore. Missing stored state reads as null, or as an
 * empty set, which is distinct from a stored list with nothing subscribed.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.content.Context
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NotificationPreferences(context: Context) {

    companion object {
        private const val PREF_NAME = "message_subscribe_manager"
        private const val KEY_SUBSCRIBE_LIST = "key_subscribe_list"

        private const val KEY_PUSH_TOPIC_SUBSCRIPTION_STATE = "key_push_topic_subscription_state"
        private const val KEY_PUSH_TOPIC_DEFAULT_UPGRADE_VERSION = "key_topic_default_upgrade_version"

        private const val KEY_USER_TOPIC_SUBSCRIPTION_STATE = "key_user_topic_subscription_state"
        private const val KEY_USER_TOPIC_DEFAULT_UPGRADE_VERSION = "key_user_topic_default_upgrade_version"
    }

    /**
     * This must stay above the init block, because Kotlin runs initializers in textual order and
     * the migration writes through prefs.
     */
    private val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    init {
        migrateOldPreferencesIfNeed()
    }

    /**
     * Both keys are removed together, so afterwards getLastDefaultUserTopicUpgradeVersion returns
     * 0 and the user lookups return null.
     */
    fun clearUserTopicSubscriptionState() {
        prefs.edit()
            .remove(KEY_USER_TOPIC_SUBSCRIPTION_STATE)
            .remove(KEY_USER_TOPIC_DEFAULT_UPGRADE_VERSION)
            .apply()
    }

    /**
     * toTopicStateList builds the full list before any id is added, so malformed JSON or a bad
     * entry is printed and yields an empty set. Example:
     * [{"id":"a","isSubscribed":true},{"id":"b","isSubscribed":false}] gives {"a"}.
     */
    fun getUserTopicSavedSubscriptionState(): Set<String> {
        val state = prefs.getString(KEY_USER_TOPIC_SUBSCRIPTION_STATE, null)
            ?: return emptySet()

        return mutableSetOf<String>().apply {
            try {
                toTopicStateList(JSONArray(state)).forEach {
                    if (it.isSubscribed) {
                        add(it.id)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun getUserTopicSubscriptionState(topicIds: Set<String>): TopicSubscriptionState? {
        return getTopicSubscriptionState(KEY_USER_TOPIC_SUBSCRIPTION_STATE, topicIds)
    }

    /**
     * Returns null both when no user state is stored and when topicId has no entry; otherwise it
     * returns the stored flag.
     */
    fun isUserTopicSubscribed(topicId: String): Boolean? {
        return getTopicSubscriptionState(KEY_USER_TOPIC_SUBSCRIPTION_STATE, topicId)
    }

    fun getPushTopicSubscriptionState(topicIds: Set<String>): TopicSubscriptionState? {
        return getTopicSubscriptionState(KEY_PUSH_TOPIC_SUBSCRIPTION_STATE, topicIds)
    }

    fun isPushTopicSubscribed(topicId: String): Boolean? {
        return getTopicSubscriptionState(KEY_PUSH_TOPIC_SUBSCRIPTION_STATE, topicId)
    }

    private fun savePushTopicSubscriptionStateInner(stateList: List<TopicState>) {
        val stateJson = toJSONArray(stateList).toString()

        prefs.edit().putString(KEY_PUSH_TOPIC_SUBSCRIPTION_STATE, stateJson).apply()
    }

    /**
     * Only id and isSubscribed are persisted, and the previous push list is overwritten rather
     * than merged.
     */
    fun savePushTopicSubscriptionState(list: List<PushTopic>) {
        savePushTopicSubscriptionStateInner(
                list.map {
                    TopicState(it.id, it.isSubscribed)
                }
        )
    }

    /**
     * This writes the same JSON format as the push path, under the user key.
     */
    fun saveUserTopicSubscriptionState(list: List<UserTopic>) {
        val stateJson = toJSONArray(
                list.map {
                    TopicState(it.id, it.isSubscribed)
                }
        ).toString()

        prefs.edit().putString(KEY_USER_TOPIC_SUBSCRIPTION_STATE, stateJson).apply()
    }

    /**
     * Returns 0 when no version has been saved yet.
     */
    fun getLastDefaultPushTopicUpgradeVersion(): Int {
        return prefs.getInt(KEY_PUSH_TOPIC_DEFAULT_UPGRADE_VERSION, 0)
    }

    fun getLastDefaultUserTopicUpgradeVersion(): Int {
        return prefs.getInt(KEY_USER_TOPIC_DEFAULT_UPGRADE_VERSION, 0)
    }

    fun setLastDefaultPushTopicUpgradeVersion(version: Int) {
        prefs.edit().putInt(KEY_PUSH_TOPIC_DEFAULT_UPGRADE_VERSION, version).apply()
    }

    fun setLastDefaultUserTopicUpgradeVersion(version: Int) {
        prefs.edit().putInt(KEY_USER_TOPIC_DEFAULT_UPGRADE_VERSION, version).apply()
    }

    /**
     * Prints the raw stored strings, so absent values appear as "null".
     */
    fun debugString(): String {
        return StringBuilder().apply {
            append("prefs lastPushTopicUpgradeVersion: ${prefs.getInt(KEY_PUSH_TOPIC_DEFAULT_UPGRADE_VERSION, 0)}").appendLine()
            append("prefs topic: ${prefs.getString(KEY_PUSH_TOPIC_SUBSCRIPTION_STATE, null)}").appendLine()
            append("prefs lastUserTopicUpgradeVersion: ${prefs.getInt(KEY_USER_TOPIC_DEFAULT_UPGRADE_VERSION, 0)}").appendLine()
            append("prefs  user: ${prefs.getString(KEY_USER_TOPIC_SUBSCRIPTION_STATE, null)}")
        }.toString()
    }

    /**
     * @param topicIds the topic Ids which is of interest to the caller
     */
    private fun getTopicSubscriptionState(key: String, topicIds: Set<String>): TopicSubscriptionState? {
        // Returns null when nothing is stored under key, so callers can tell "never saved" apart
        // from an empty result.
        val state = prefs.getString(key, null)
            ?: return null

        val states = toTopicStateList(JSONArray(state))

        val activeSubscribedPushIds = mutableSetOf<String>()
        val nonActivePushIds = mutableSetOf<String>()

        // Stored ids in topicIds that are subscribed go to subscribed. Ids missing from topicIds
        // go to deprecated, whatever their flag. Ids in topicIds that are unsubscribed, or not
        // stored at all, go to neither set. Example: stored a:true, b:false, c:true with topicIds
        // {a,b} gives subscribed {a} and deprecated {c}.
        states.forEach {
            if (topicIds.contains(it.id)) {
                if (it.isSubscribed) {
                    activeSubscribedPushIds.add(it.id)
                }
            } else {
                nonActivePushIds.add(it.id)
            }
        }

        return TopicSubscriptionState(activeSubscribedPushIds, nonActivePushIds)
    }

    private fun getTopicSubscriptionState(key: String, topicId: String): Boolean? {
        val value = prefs.getString(key, null)
            ?: return null

        // If an id appears more than once, the first entry decides the result.
        return toTopicStateList(JSONArray(value))
            .firstOrNull { it.id == topicId }?.isSubscribed
    }

    /**
     * getString and getBoolean throw JSONException when a field is missing or has the wrong type.
     */
    private fun toTopicState(json: JSONObject): TopicState {
        return TopicState(
            id = json.getString("id"),
            isSubscribed = json.getBoolean("isSubscribed")
        )
    }

    private fun toJSONArray(states: List<TopicState>): JSONArray {
        return JSONArray().apply {
            states.forEach {
                put(toJSONObject(it))
            }
        }
    }

    private fun toJSONObject(state: TopicState): JSONObject {
        return JSONObject().apply {
            put("id", state.id)
            put("isSubscribed", state.isSubscribed)
        }
    }

    private fun toTopicStateList(array: JSONArray): List<TopicState> {
        return mutableListOf<TopicState>().apply {
            for (i in 0 until array.length()) {
                add(toTopicState(array.getJSONObject(i)))
            }
        }
    }

    /**
     * Parses the legacy "id:flag;id:flag" form. toBoolean() is true only for "true", ignoring
     * case, and an entry without a colon throws IndexOutOfBoundsException. Example: "a:true;b:no"
     * gives a=true, b=false.
     */
    private fun toTopicStateList(text: String): List<TopicState> {
        return text.split(";").map {
            val topicState = it.split(":")
            TopicState(topicState[0], topicState[1].toBoolean())
        }
    }

    private fun assignSubscribed(topic: PushTopic, isSubscribed: Boolean) {
        if (topic.isFixed) {
            topic.isSubscribed = true // A fixed topic is always subscribed
        } else {
            topic.isSubscribed = isSubscribed
        }
    }

    private fun migrateOldPreferencesIfNeed() {
        val sharedStore = SharedStore.getInstance()

        // Migrate the old data if it exists
        sharedStore.getString(KEY_SUBSCRIBE_LIST, null)?.let {
            // Any parse failure turns into an empty list, which still overwrites the stored push
            // state.
            val states = try {
                toTopicStateList(it)
            } catch (_: Exception) {
                emptyList()
            }
            savePushTopicSubscriptionStateInner(states)
            // Clearing the legacy key makes later constructions skip this block, so each legacy
            // value is migrated only once.
            sharedStore.setString(KEY_SUBSCRIBE_LIST, null) // Delete the old pref completely
        }
    }

    /**
     * The single unit that is serialized to and parsed from the stored JSON arrays.
     */
    data class TopicState(val id: String, val isSubscribed: Boolean)

    /**
     * subscribed and deprecated are filled as described in getTopicSubscriptionState.
     */
    data class TopicSubscriptionState(val subscribed: Set<String>, val deprecated: Set<String>)
}
