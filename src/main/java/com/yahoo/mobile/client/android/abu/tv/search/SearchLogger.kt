package com.yahoo.mobile.client.android.abu.tv.search

import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nParam
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils

/**
 * The search type named by [name] (exact enum name), or null.
 */
fun toSearchType(name: String): SearchActivity.SearchType? =
    SearchActivity.SearchType.values().firstOrNull { it.name == name }

/** Space id of the search screen of [searchType]. */
private fun spaceIdOf(searchType: SearchActivity.SearchType): Long = when (searchType) {
    SearchActivity.SearchType.NEWS -> SpaceIdUtils.getSpaceIdGroup().spaceIdSearchNews
    SearchActivity.SearchType.VIDEO -> SpaceIdUtils.getSpaceIdGroup().spaceIdSearchVideo
}

/**
 * Logs the search screen of [searchType] in [state] (taking a keyword, or showing results).
 */
fun logScreen(searchType: SearchActivity.SearchType, state: SearchControlViewModel.State) {
    Yi13nUtils.logScreenView(
        name = Yi13nParam.SCREEN_SEARCH_SCREEN,
        fromUserInteraction = false,
        spaceId = spaceIdOf(searchType),
        params = mapOf(
            "p_sec" to searchType.name.lowercase(),
            "p_subsec" to state.name.lowercase()
        )
    )
}

/**
 * Logs a tap on a search result: the item's uuid and title and its place among the results of its
 * kind.
 */
fun logSrpClick(searchType: SearchActivity.SearchType, uuid: String, title: String, position: Int) {
    Yi13nUtils.logEvent(
        name = Yi13nParam.EVENT_SEARCH_SRP_CLICK,
        spaceId = spaceIdOf(searchType),
        params = mapOf(
            "p_sec" to searchType.name.lowercase(),
            "g" to uuid,
            "slk" to title,
            "cpos" to position.toString()
        ),
        eventTrigger = Yi13nUtils.EventTrigger.TAP
    )
}
