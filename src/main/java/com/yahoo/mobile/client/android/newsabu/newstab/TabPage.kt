/*
 * Models a news tab page, with Follow as the one shared page for the follow tab id and Category
 * for every other id. fromTab copies each tab's title, widgets and space id into the page.
 */
package com.yahoo.mobile.client.android.newsabu.newstab

import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab

sealed class TabPage(open val tabId: String, open val needSetVisible: Boolean = false) {

    object Follow : TabPage(NewsTab.CustomizedTabId.Follow.fieldValue)

    data class Category(override val tabId: String) : TabPage(tabId)

    lateinit var tabTitle: String
    var widgets: List<NewsTab.Widget> = emptyList()
    var spaceId: Long = 0L

    companion object {
        const val DEFAULT_LANDING_TAB_ID = "topstories"

        fun isCategoryTab(tabId: String) = tabId !in NewsTab.CustomizedTabId.values().map { it.fieldValue }

        fun fromTab(tab: NewsTab): TabPage {
            // Follow is a single object, so mapping a follow tab changes its fields for every
            // holder of Follow.
            val page = if (tab.id == NewsTab.CustomizedTabId.Follow.fieldValue) Follow else Category(tab.id)
            page.also {
                it.tabTitle = tab.displayName
                it.widgets = tab.widgets
                it.spaceId = tab.spaceId
            }
            return page
        }
    }
}
