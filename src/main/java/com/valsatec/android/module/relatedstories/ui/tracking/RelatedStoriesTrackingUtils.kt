/*
 * Builds parameter maps for click and view events of related-story slots and sends them through
 * OathAnalytics. Both public log methods start from buildParams, which adds fixed sdk fields, a
 * content-type "pct" value, caller params and a request id. They then add section, position and
 * item fields and pass the map to logEvent. logEvent reads the application space id and keeps it
 * in object-wide state, retrying on later calls while it is still 0. It then wraps the params in
 * an EventParamMap and logs the event, and when debug is set it also writes the String-valued
 * custom params to logcat.
 */
package com.valsatec.android.module.relatedstories.ui.tracking

import android.util.Log

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.valsatec.android.module.relatedstories.ui.enums.RelatedStoryType

/**
 * Utils class for tracking in Related Stories
 */
internal object RelatedStoriesTrackingUtils {

    // region flurry events
    internal enum class FlurryEvents(var value: String) {
        STREAM_SLOT_VIEW("stream_slot_view"),
        STREAM_SLOT_CLICK("stream_slot_click")
    }
    // endregion

    // region analytics keys
    const val KEY_ORIGIN = "origin"
    const val KEY_RID = "_rid"
    const val KEY_SUBSEC = "subsec"
    // endregion

    private var eventSpaceId: Long = 0
    /**
     * When true, every logged event is also echoed to logcat by logDebugParams.
     */
    var debug: Boolean = false

    // region logging methods
    fun logRelatedStoriesItemClick(
        cPos: Int,
        itemUuid: String,
        contentType: RelatedStoryType,
        requestId: String,
        element: String,
        sectionIndex: Int?,
        moduleType: String,
        userParams: Map<String, Any>? = null,
        headerText: String? = null
    ) {
        val params = buildParams(userParams, contentType, requestId)
        // Any module type other than the two listed yields an empty "sec" value rather than
        // omitting the key.
        val sec = when (moduleType) {
            "MODULE_TYPE_RELATED_STORIES" -> "related_stories"
            "MODULE_TYPE_READ_MORE_STORIES" -> "read_more"
            else -> ""
        }
        params["sec"] = sec

        // "subsec" and "mpos" are added only when their arguments are non-null, so those keys may
        // be absent from the event.
        headerText?.let { params[KEY_SUBSEC] = it }
        sectionIndex?.let { params["mpos"] = it.toString() }
        params["cpos"] = cPos.toString()
        // "pos" is fixed at "1"; the slot's own position goes in "cpos".
        params["pos"] = "1"
        params["g"] = itemUuid

        val pkgt = "content"
        params["pkgt"] = pkgt
        params["elm"] = element
        params["p_sys"] = "jarvis"
        logEvent(FlurryEvents.STREAM_SLOT_CLICK, Config.EventTrigger.TAP, Config.EventType.STANDARD, params)
    }

    /**
     * Unlike the click method, contentType may be null, which buildParams maps to pct "ad". "pkgt"
     * comes from elementType instead of the fixed "content", and no "elm" key is sent.
     */
    fun logRelatedStoriesItemView(
        cPos: Int,
        itemUuid: String,
        contentType: RelatedStoryType? = null,
        requestId: String?,
        elementType: String,
        sectionIndex: Int?,
        moduleType: String,
        userParams: Map<String, Any>? = null,
        headerText: String? = null
    ) {
        val params = buildParams(userParams, contentType, requestId)
        val sec = when (moduleType) {
            "MODULE_TYPE_RELATED_STORIES" -> "related_stories"
            "MODULE_TYPE_READ_MORE_STORIES" -> "read_more"
            else -> ""
        }
        params["sec"] = sec

        headerText?.let { params[KEY_SUBSEC] = it }
        sectionIndex?.let { params["mpos"] = it.toString() }
        params["cpos"] = cPos.toString()
        params["pos"] = "1"

        params["g"] = itemUuid

        params["pkgt"] = elementType
        params["p_sys"] = "jarvis"
        logEvent(FlurryEvents.STREAM_SLOT_VIEW, Config.EventTrigger.SCROLL, Config.EventType.STANDARD, params)
    }
    // endregion

    // region client event methods
    private fun logEvent(event: FlurryEvents, trigger: Config.EventTrigger, eventType: Config.EventType, params: HashMap<String, Any>) {
        // lazy load and store the app space id
        if (eventSpaceId == 0L) {
            try {
                // A null space id or a NumberFormatException leaves the id at 0, so the next event
                // tries again.
                eventSpaceId = OathAnalytics.applicationSpaceId()?.toLong() ?: 0
            } catch (e: NumberFormatException) {
                // the space id stays 0 if it can't be parsed
            }
        }

        val eventParamMap = EventParamMap.withDefaults()
            .customParams(params)
            .eventSpaceId(eventSpaceId)
            .sdkName("related_stories_module")
            .userInteraction(true)

        OathAnalytics.logEvent(event.value, eventType, trigger, eventParamMap)

        if (debug) {
            logDebugParams(event, eventType, eventParamMap)
        }
    }

    private fun buildParams(stringListMap: Map<String, Any>?, type: RelatedStoryType?, origin: String?): HashMap<String, Any> {
        val base = HashMap<String, Any>()

        // add base params
        base["sdk_name"] = "related_stories_module"
        base["sdk_ver"] = "4.4.0"
        // For example, null gives "ad", VIDEO gives "video", and any other type gives "story".
        base["pct"] = when (type) {
            null -> "ad"
            RelatedStoryType.VIDEO -> "video"
            else -> "story"
        }

        // add the stringListRep params
        stringListMap?.let {
            it.forEach {
                val key = it.key
                // skip the pl2 and origin params
                if (!(key == "pl2" || key == KEY_ORIGIN) && it.value != null) {
                    base[it.key] = it.value
                }
            }
        }

        // A non-null requestId replaces any "_rid" copied from userParams; when requestId is null,
        // the map's own "_rid" stays in place.
        val rid = origin ?: stringListMap?.get(KEY_RID)
        rid?.let {
            base[KEY_RID] = it
        }

        return base
    }

    // Logging for debugging
    private fun logDebugParams(event: FlurryEvents, eventType: Config.EventType, eventParamMap: EventParamMap) {
        val sb = StringBuilder()
        sb.append(" == EVENT: ${event.value}")

        sb.append(" ")
        sb.append(eventType.name)
        sb.append("\n")

        try {
            if (eventParamMap[Config.EventParam.CUSTOM_PARAMS] != null) {
                // Only String values are printed, so numeric or other custom params are skipped in
                // the debug output.
                val eventParamsMap = eventParamMap[Config.EventParam.CUSTOM_PARAMS] as? Map<*, *>
                eventParamsMap?.let {
                    for (key in it.keys) {
                        val valueRecast = it[key]
                        if (valueRecast is String) {
                            sb.append("==  $key : $valueRecast")
                            sb.append("\n")
                        }
                    }
                }
            }
        } catch (e: IllegalAccessError) {
            Log.e("TrackingUtils", "Error accessing CUSTOM_PARAMS map")
        }

        Log.i("TrackingUtils", sb.toString())
    }
    // endregion
}
