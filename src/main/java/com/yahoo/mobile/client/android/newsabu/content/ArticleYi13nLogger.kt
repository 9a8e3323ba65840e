/*
 * Sends article-page analytics events. Each public method builds its event name and parameters,
 * then goes through one private log function. That function tags every event as the article
 * section and subsection and sends it under the article space ID.
 */
package com.yahoo.mobile.client.android.newsabu.content

import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.EngagementBarButton

internal class ArticleYi13nLogger {
    /**
     * Copies the caller's parameters so the input map is never changed. Null params become an
     * empty map.
     */
    private fun log(
            event: String,
            params: Map<String, String>? = null,
            isInteraction: Boolean,
            eventTrigger: Yi13nUtils.EventTrigger
    ) {
        val paramMap = params?.toMutableMap() ?: mutableMapOf()
        // Added after the caller's entries, so a caller-supplied p_sec or p_subsec is replaced
        // with "article".
        paramMap += mapOf("p_sec" to "article", "p_subsec" to "article")

        Yi13nUtils.logEvent(
                event,
                SpaceIdUtils.getSpaceIdGroup().spaceIdArticle,
                paramMap,
                isInteraction,
                eventTrigger
        )
    }

    /**
     * Logged as a tap, with the button's value sent as "slk".
     */
    fun logEngagementBarClick(clickedButton: EngagementBarButton) {
        log(
                "article_engagebar_click",
                mapOf(
                        "slk" to clickedButton.value
                ), true, Yi13nUtils.EventTrigger.TAP
        )
    }

    fun logFollowButtonClick() {
        log("article_follow_click", isInteraction = true, eventTrigger = Yi13nUtils.EventTrigger.TAP)
    }

    /**
     * cpos is sent as its decimal string, for example 3 becomes "3".
     */
    fun logPageSwipe(cpos: Int) {
        log(
                "article_page_swipe", mapOf(
                "cpos" to cpos.toString()
        ), true, Yi13nUtils.EventTrigger.SWIPE
        )
    }

    /**
     * Sends the position and link text given by the caller, logged as a tap.
     */
    fun logRelatedContentClick(cpos: Int, slk: String) {
        log(
                "article_related_click",
                mapOf("cpos" to cpos.toString(), "slk" to slk),
                true,
                Yi13nUtils.EventTrigger.TAP
        )
    }
}
