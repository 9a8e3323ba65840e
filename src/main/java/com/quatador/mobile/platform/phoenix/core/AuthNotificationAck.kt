/*
 * Keeps a per-guid history of notification acknowledgement stats as JSON in preferences. init
 * loads the saved record and appends the current Stats entry in memory. onError tags the newest
 * entry with an error category and saves the record, while onSuccess deletes it. statsJson is the
 * shared state, so init must run before onError.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils

import android.content.Context

import androidx.annotation.VisibleForTesting

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Pairs one guid with the Stats snapshot that init appends to that guid's saved history.
 */
class AuthNotificationAck(private val guid: String, private val stats: Stats) {

    @VisibleForTesting
    fun appendErrorToMostRecentStatsEntry(error: String) {
        try {
            // The error goes on the last element, which is the entry appendStats just added; an
            // empty or absent array throws JSONException, which is only logged.
            val stats = statsJson.getJSONArray("stats")
            val latestStatsObj = stats.getJSONObject(stats.length() - 1)
            latestStatsObj.put("error", error)
        } catch (e: JSONException) {
            GlobalUtils.Log.e("AuthNotificationAck", "Unable to append error " + e.localizedMessage)
        }
    }

    @VisibleForTesting
    fun appendStats(appContext: Context) {
        // Each call starts again from storage and replaces whatever statsJson held before.
        statsJson = restoreSavedStats(appContext)
        try {
            val stats = if (statsJson.has("stats")) {
                statsJson.getJSONArray("stats").also {
                    // Keep at most 10 entries and count the dropped ones
                    if (it.length() >= 10) {
                        // Only one entry is removed per call, so a full array of 10 drops its
                        // oldest item and is back at 10 after the append; droppedStats goes from 0
                        // to 1 on the first such call.
                        it.remove(0)
                        val droppedCount = statsJson.optInt("droppedStats")
                        statsJson.put("droppedStats", droppedCount + 1)
                    }
                }
            } else {
                JSONArray()
            }
            // JSONArray.put returns the same array, so storing it under stats matters only when a
            // fresh array was created above.
            val statsObj = stats.put(this.stats.toJson())
            statsJson.put("stats", statsObj)
        } catch (e: JSONException) {
            GlobalUtils.Log.e("AuthNotificationAck", "Error in appendStats")
        }
    }

    @VisibleForTesting
    fun clearSavedStats(appContext: Context) {
        PreferencesUtils.removePreference(appContext, getNotificationStatsPreferenceKey(guid))
    }

    fun init(appContext: Context) {
        appendStats(appContext)
    }

    fun onError(appContext: Context, e: HttpConnectionException) {
        // Any code not listed becomes network; 2300 and 2303 both record no_connection.
        val errType = when (e.respCode) {
            2200 -> "parse"
            2304 -> "timeout"
            2300, 2303 -> "no_connection"
            else -> "network"
        }
        appendErrorToMostRecentStatsEntry(errType)
        // The record reaches storage only here, so the entry appended by init is saved only after
        // an error.
        updateSavedStats(appContext)
    }

    fun onSuccess(appContext: Context) {
        clearSavedStats(appContext)
    }

    @VisibleForTesting
    fun restoreSavedStats(appContext: Context): JSONObject {
        // Text that fails to parse is logged and replaced by an empty object, so appendStats
        // starts a fresh array.
        val json = PreferencesUtils.getStringPreference(appContext, getNotificationStatsPreferenceKey(guid))
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            GlobalUtils.Log.e("AuthNotificationAck", "Error parsing JSON stats")
            JSONObject()
        }
    }

    @VisibleForTesting
    fun updateSavedStats(appContext: Context) {
        PreferencesUtils.putStringPreference(
            appContext,
            getNotificationStatsPreferenceKey(guid), statsJson.toString())
    }

    class Stats {
        private var networkType: String = ""
        private var timestamp: Long = 0L
        private var notificationEnabled: Boolean = false
        private var expired: Boolean = false
        private var notificationPriority: Int = 0
        /**
         * Lets an explicit priority of 0 be written while an unset priority is left out of toJson.
         */
        private var hasNotificationPriority: Boolean = false

        fun setNetworkType(networkType: String) = apply { this.networkType = networkType }
        fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }
        fun setNotificationEnabled(enabled: Boolean) = apply { this.notificationEnabled = enabled }
        fun setExpired(expired: Boolean) = apply { this.expired = expired }
        fun setNotificationPriority(notificationPriority: Int) = apply {
            this.notificationPriority = notificationPriority
            this.hasNotificationPriority = true
        }

        fun toJson() = JSONObject().apply {
            put("network", networkType)
            put("notif", notificationEnabled)
            put("ts", timestamp)
            put("expired", expired)
            if (hasNotificationPriority) {
                put("notif_priority", notificationPriority)
            }
        }
    }

    companion object {
        /**
         * One key per guid keeps the histories of different notifications apart.
         */
        fun getNotificationStatsPreferenceKey(guid: String): String = "authNotifStats_" + guid
    }

    lateinit var statsJson: JSONObject

}
