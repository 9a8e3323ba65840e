/*
 * Each method sends one named event through Yi13nUtils under the tab's space id. Every event
 * carries the base keys from params. Click events add the content id (g), the content type (pct),
 * the widget position (mpos) and the inner position (cpos). The class holds only the tab id, the
 * space id and the screen-log flag, and none of its own methods reads or changes that flag.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.logger

import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem

/**
 * Screen and click events of one news tab, sent under the tab's space id with the tab id as the
 * sub-section.
 */
class NewsTabLogger(private val tabId: String, private val spaceId: Long) {

    /**
     * SCREEN_NAME is used only for the screen view, and SECTION is the p_sec value of every event.
     */
    companion object {
        private const val SCREEN_NAME = "news_tab"
        private const val SECTION = "news"
    }

    /**
     * Set when the screen should be logged once the next stream list arrives (after a refresh or
     * before the first load).
     */
    var shouldLogScreenWhenObserveStreamList = true

    /**
     * Map plus keeps the right side's value on a duplicate key, so an extra pair named p_sec or
     * p_subsec would replace the base one; params("cpos" to "2") gives p_sec=news, p_subsec=tabId,
     * cpos=2.
     */
    private fun params(vararg extra: Pair<String, String>): Map<String, String> =
        mapOf("p_sec" to SECTION, "p_subsec" to tabId) + extra

    fun logScreen() {
        Yi13nUtils.logScreenView(SCREEN_NAME, false, spaceId, params())
    }

    fun logPullToRefresh() {
        Yi13nUtils.logEvent("news_stream_pull_to_refresh", spaceId, params())
    }

    fun logNewContentUpdateHintImpression() {
        Yi13nUtils.logEvent("news_stream_new_content_hint_show", spaceId, params(), false)
    }

    fun logNewContentUpdateHintClick() {
        Yi13nUtils.logEvent("news_stream_new_content_hint_click", spaceId, params())
    }

    fun logItemClick(
        adapterItem: StreamAdapterItem,
        streamContent: StreamContent,
        streamItemPosition: StreamItemPosition,
    ) {
        // pct is the enum name in lower case, so VIDEO is sent as video; cpos is -1 for widgets
        // whose items are not counted one by one, and a null rid is sent as an empty string.
        Yi13nUtils.logEvent(
            "news_stream_click",
            spaceId,
            params(
                "g" to streamContent.id,
                "pct" to streamContent.contentType.name.lowercase(),
                "mpos" to streamItemPosition.widgetPosition.toString(),
                "cpos" to streamItemPosition.innerItemPosition.toString(),
                "rid" to adapterItem.rid.orEmpty(),
            )
        )
    }

    fun logBreakingNewsClick(index: Int) {
        Yi13nUtils.logEvent("news_breaking_news_click", spaceId, params("cpos" to index.toString()))
    }

    fun logShortcutItemClicked(item: StreamAdapterItem.Shortcuts.Item, itemIndex: Int) {
        Yi13nUtils.logEvent(
            "news_shortcut_click",
            spaceId,
            params("slk" to item.title, "cpos" to itemIndex.toString())
        )
    }

    fun logNtkClick(ntkItem: StreamAdapterItem.NtkItem, index: Int, widgetPosition: Int, expId: String) {
        // Unlike logItemClick, mpos and cpos are taken from the caller as given, and the type is
        // lowercased as a plain string.
        Yi13nUtils.logEvent(
            "news_ntk_click",
            spaceId,
            params(
                "g" to ntkItem.contentId,
                "pct" to ntkItem.type.lowercase(),
                "mpos" to widgetPosition.toString(),
                "cpos" to index.toString(),
                "expn" to expId,
            )
        )
    }

    fun logNtkSwipe() {
        Yi13nUtils.logEvent("news_ntk_swipe", spaceId, params())
    }
}
