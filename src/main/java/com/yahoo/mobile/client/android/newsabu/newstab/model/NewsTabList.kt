/*
 * Parses a news-tab JSON response into a NewsTabList in display order. toNewsTabList maps valid
 * tabs by id and takes the server's "order" array, or the parse order if that array is absent. It
 * passes that order, the pinned ids and the user's saved order to reorderNewslandTabs, then drops
 * ids that match no parsed tab.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.model

import com.yahoo.mobile.client.android.abu.common.utils.forEach
import com.yahoo.mobile.client.android.abu.common.utils.map
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.abu.common.utils.toStringList
import org.json.JSONObject

/**
 * A helper function to sort the ids of [NewsTab]s.
 */
internal fun reorderNewslandTabs(
    orderTabIds: List<String>?,
    pinnedTabIds: List<String>?,
    userTabIds: List<String>?
): List<String> {
    // Example: order [a,b,c,d], pinned [c], user [d,x,a] gives [c,d,a,b]. x is dropped because the
    // new order lacks it.
    val orderList = orderTabIds.orEmpty().toMutableList()

    val pinnedList = pinnedTabIds.orEmpty()
    val userList = userTabIds.orEmpty().toMutableList()

    val resultList = mutableListOf<String>()

    // 1. pinned tabs are first
    resultList.addAll(pinnedList)

    // 2. tabs in the user's order that are not pinned and also in the new list
    userList.removeAll(pinnedList)
    // This keeps the user's relative order, but only for ids still in the new list.
    userList.retainAll(orderList)
    resultList.addAll(userList)

    // 3. remaining tabs from the new list
    orderList.removeAll(pinnedList)
    // Ids already placed in steps 1 and 2 are not added again here.
    orderList.removeAll(userList)
    resultList.addAll(orderList)

    return resultList
}

fun JSONObject.toNewsTabList(userTabOrder: List<String>?): NewsTabList {
    val tabsMap = mutableMapOf<String, NewsTab>()
    val retrievedTabIds = mutableListOf<String>()
    // This aliases the mutable list, so ids added while parsing show up unless an "order" array
    // replaces it.
    var tabIds: List<String> = retrievedTabIds
    optJSONObject("data")?.also { dataJSONObject ->
        dataJSONObject.optJSONArray("tabs")?.forEach { tabJsonObject ->
            val widgets = tabJsonObject.optJSONArray("widgets")?.map { widgetJsonObject ->
                NewsTab.Widget(
                    widgetJsonObject.optStringNullable("id"),
                    widgetJsonObject.optStringNullable("moreLink"),
                    widgetJsonObject.optStringNullable("displayName"),
                    NewsTab.Widget.PresentationStyle.values().firstOrNull { it.fieldValue == widgetJsonObject.optStringNullable("presentationStyle") },
                    NewsTab.Widget.Type.values().firstOrNull { it.fieldValue == widgetJsonObject.optStringNullable("type") },
                    widgetJsonObject.optStringNullable("url")
                )
            } ?: emptyList()
            val id = tabJsonObject.optStringNullable("id")
            val displayName = tabJsonObject.optStringNullable("displayName")
            val spaceId = tabJsonObject.optJSONObject("spaceId")?.optStringNullable("android")?.toLongOrNull()
            // A tab is kept only with a non-empty id and name and an Android space id that parses
            // as a Long. A repeated id overwrites its map entry.
            if (!id.isNullOrEmpty() && !displayName.isNullOrEmpty() && spaceId != null) {
                tabsMap[id] = NewsTab(id, displayName, widgets, spaceId)
                retrievedTabIds.add(id)
            }
        }
        dataJSONObject.optJSONArray("order")?.toStringList()?.also {
            tabIds = it // the given order replaces the retrieved tab list
        }
    }
    val pinnedTabIds = optJSONObject("data")?.optJSONArray("pinned")?.toStringList().orEmpty()
    // Pinned ids are returned as given, though the tab list keeps only ids found in tabsMap.
    return NewsTabList(
        reorderNewslandTabs(
            tabIds,
            pinnedTabIds,
            userTabOrder
        ).mapNotNull { tabsMap[it] },
        optJSONObject("data")?.optStringNullable("landing"),
        pinnedTabIds
    )
}

/**
 * The tabs of the news page in display order, the tab to land on, and the tabs pinned first.
 */
data class NewsTabList(
    val tabs: List<NewsTab>,
    val landingTabId: String?,
    val pinnedTabIds: List<String>
)
