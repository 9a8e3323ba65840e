/*
 * Sends analytics for the saved-items screen through Yi13nUtils, tagging every event and screen
 * view with the same space id and the section "my" and subsection "save" pair.
 */
package com.yahoo.mobile.client.android.newsabu.mysave.logger

import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils

object MySaveLogger {
    private const val section = "my"
    private const val pageType = "save"

    private val spaceId: Long = SpaceIdUtils.getSpaceIdGroup().spaceIdMySave

    fun logScreen() {
        Yi13nUtils.logScreenView(
            "my_screen",
            true,
            spaceId,
            mapOf("p_sec" to section, "p_subsec" to pageType)
        )
    }

    fun logSaveClick(isSave: Boolean?) {
        Yi13nUtils.logEvent(
            "save_status_click",
            spaceId,
            mutableMapOf("p_sec" to section, "p_subsec" to pageType).apply {
                // A null isSave adds no elm key, so the event carries only the section pair.
                isSave?.let { put("elm", if (it) "save" else "unsave") }
            },
            true,
            Yi13nUtils.EventTrigger.TAP
        )
    }

    /**
     * position is zero-based but cpos is one-based, so position 0 is sent as "1".
     */
    fun logItemClick(position: Int) {
        Yi13nUtils.logEvent(
            "save_content_click",
            spaceId,
            mapOf(
                "p_sec" to section,
                "p_subsec" to pageType,
                "cpos" to (1 + position).toString()
            ),
            true,
            Yi13nUtils.EventTrigger.TAP
        )
    }
}
