package com.quatador.mobile.platform.phoenix.core

import java.util.Date
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Wraps the raw JSON; toString returns that text unchanged, so it can be passed back into
 * fromJSONString.
 */
class AccountTraps private constructor(private val json: JSONObject) {
    // The time stamp retrieved from "nextCheckTimestamp" in seconds, formatted in to a Date object
    var nextCheckTimestampDate: Date

    val traps: List<Trap>

    data class Trap (
        val type: String,
        val handlerUrl: String,
        val toastTitle: String,
        val toastSubtitle: String,
        val toastActionText: String,
        val toastSkipText: String,
        val toastImageLink: String) {

        companion object {
            /**
             * type and handler.handlerUrl are required and throw JSONException when absent. Every
             * toast field is optional and falls back to an empty string.
             */
            fun fromJSONObject(trap: JSONObject): Trap {
                val type = trap.getString("type")
                val handler = trap.getJSONObject("handler")
                val handlerUrl = handler.getString("handlerUrl")
                val toastInfo = handler.optJSONObject("toastInfo")?: JSONObject()
                val toastTitle = toastInfo.optString("title")
                val toastSubtitle = toastInfo.optString("subtitle")
                val toastActionText = toastInfo.optString("actionText")
                val toastSkipText = toastInfo.optString("skipText")
                // An imageLink that reads "null" is stored as empty, the same as a missing key.
                val toastImageLink = if (toastInfo.optString("imageLink") != "null") {
                    toastInfo.optString("imageLink")
                } else {
                    ""
                }
                return Trap(type, handlerUrl, toastTitle, toastSubtitle, toastActionText, toastSkipText, toastImageLink)
            }
        }
    }

    // Try to get the "nextCheckTimestamp" field. If the field doesn't exist,
    // use the default interval, i.e. one day.
    init {
        // A missing "response" object or "traps" array throws JSONException out of fromJSONString.
        val response = json.getJSONObject("response")
        val trapsArray = response.getJSONArray("traps")
        val len = trapsArray.length()
        val trapList = ArrayList<Trap>(len)
        for (i in 0 until len) {
            val trap = trapsArray.getJSONObject(i)
            val trapModel = Trap.fromJSONObject(trap)
            trapList.add(trapModel)
        }
        traps = trapList

        var nextCheckTimestampInMs: Long
        try {
            // Seconds are widened to Long before multiplying, so the millisecond value cannot
            // overflow Int, e.g. 1700000000 becomes 1700000000000.
            nextCheckTimestampInMs = response.getInt("nextCheckTimestamp").toLong()*1000
        } catch (e: JSONException) {
            // Missing field; falls back to the default interval below.
            nextCheckTimestampInMs = 0
        }

        // In case of missing field, set default.
        nextCheckTimestampDate = if (nextCheckTimestampInMs == 0L) {
            Date(System.currentTimeMillis() + oneDayMillis)
        } else {
            Date(nextCheckTimestampInMs)
        }
    }

    companion object {
        private val oneHourMillis = TimeUnit.HOURS.toMillis(1)
        private val oneDayMillis = TimeUnit.HOURS.toMillis(24)

        @JvmStatic
        fun fromJSONString(jsonString: String): AccountTraps {
            val json = JSONObject(jsonString)
            return AccountTraps(json)
        }

        // The default time interval before the next trap check needs to be sent,
        // in case of any errors (or when we receive no traps).
        val DEFAULT_TIME_INTERVAL_FOR_ERROR_IN_MS: Long
            get() = oneHourMillis

    }

    override fun toString(): String {
        return json.toString()
    }
}
