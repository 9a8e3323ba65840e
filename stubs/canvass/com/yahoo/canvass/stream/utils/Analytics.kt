// Stand-in for the Canvass comments SDK (not served by any registry): its analytics helper; events go to logcat.
package com.yahoo.canvass.stream.utils

import android.util.Log
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Message

object Analytics {
    private const val TAG = "CanvassAnalytics"

    /** Whether the user stays on the screen (STAYING) or leaves it (LEAVING) with the action. */
    enum class Itc { STAYING, LEAVING }

    /**
     * The parameters every comments event carries. extra is either the message's score algorithm
     * (a String) or a map of the screen's tracking parameters, which are copied in.
     */
    @JvmStatic
    fun populateCommonParams(itc: Itc, extra: Any?, sec: String, slk: String): MutableMap<String, Any?> {
        val params = HashMap<String, Any?>()
        when (extra) {
            is Map<*, *> -> extra.forEach { (k, v) -> if (k != null) params[k.toString()] = v }
            null -> {}
            else -> params["score_algo"] = extra.toString()
        }
        params["itc"] = if (itc == Itc.STAYING) 1 else 0
        params["sec"] = sec
        params["slk"] = slk
        params["pt"] = "utility"
        return params
    }

    /** The same parameters for the user profile screen, which names the score algorithm first. */
    @JvmStatic
    fun populateCommonParamsForUserProfile(scoreAlgo: String?, itc: Itc, sec: String, slk: String): MutableMap<String, Any?> {
        val params = populateCommonParams(itc, scoreAlgo, sec, slk)
        params["pt"] = "user_profile"
        return params
    }

    @JvmStatic
    /** tags: where the tags came from, or the tags selected so far; value: the tag count or the tag tapped. */
    fun populateCommonParamsForTrendingTags(tags: Any?, value: String): MutableMap<String, Any?> {
        val params = populateCommonParams(Itc.STAYING, null, "cmmt_tags", "trending tags")
        params["tags"] = tags
        params["elm_value"] = value
        return params
    }

    /** Adds which message the action was on and its row in the list. */
    @JvmStatic
    fun populateStreamActionInfo(message: Message, params: MutableMap<String, Any?>, position: Int): MutableMap<String, Any?> {
        params["msg_id"] = message.messageId
        params["cpos"] = position
        params["reply_lv"] = if (message.meta?.parentId.isNullOrBlank()) 0 else 1
        return params
    }

    @JvmStatic
    fun logEvent(name: String, userInteraction: Boolean, trigger: Config.EventTrigger, params: Map<String, Any?>) {
        Log.d(TAG, "$name interaction=$userInteraction trigger=$trigger $params")
    }
}
