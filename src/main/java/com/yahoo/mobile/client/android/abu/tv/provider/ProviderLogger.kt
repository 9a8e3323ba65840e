/*
 * Sends entity-screen analytics through Yi13nUtils: a screen view plus per-item stream click and
 * impression events. All three calls share one space id, read once when the object is first used.
 * They also send the same fixed section and subsection values as p_sec and p_subsec.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils

object ProviderLogger {

    private val spaceId: Long

    init {
        // Looked up once at object initialization, so every later event reuses this id.
        spaceId = SpaceIdUtils.getSpaceId("key_space_id_entity")
    }

    private const val section = "entity"
    private const val pageType = "entity"

    fun logScreen() {
        Yi13nUtils.logScreenView(
            pageName = "entity_screen",
            includeStandardParams = true,
            spaceId = spaceId,
            customParams = mapOf("p_sec" to section, "p_subsec" to pageType)
        )
    }

    /**
     * The position goes out as the string cpos, so 3 becomes "3".
     */
    fun logStreamClick(position: Int) {
        Yi13nUtils.logEvent(
            eventName = "entity_stream_click",
            spaceId = spaceId,
            customParams = mapOf(
                "p_sec" to section,
                "p_subsec" to pageType,
                "cpos" to position.toString()
            ),
            includeStandardParams = true,
            trigger = Yi13nUtils.EventTrigger.TAP
        )
    }

    /**
     * Unlike the click, this passes no standard-params flag or trigger, so logEvent's defaults
     * apply to both.
     */
    fun logStreamImpression(position: Int) {
        Yi13nUtils.logEvent(
            eventName = "entity_stream_impression",
            spaceId = spaceId,
            customParams = mutableMapOf(
                "p_sec" to section,
                "p_subsec" to pageType,
                "cpos" to position.toString()
            )
        )
    }
}
