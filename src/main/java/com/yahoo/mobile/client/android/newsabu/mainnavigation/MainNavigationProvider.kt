/*
 * Maps bottom-navigation tabs to navigation ids in both directions, and gives the tab and id to
 * show by default.
 */
package com.yahoo.mobile.client.android.newsabu.mainnavigation

import com.yahoo.mobile.client.android.abu.common.app.NewsAppMainTab

interface MainNavigationProvider {
    val tabs: List<MainNavigationTab>

    fun getTabByNavigationId(navigationId: Int): MainNavigationTab?

    fun getNavigationIdForTab(tab: NewsAppMainTab): Int

    fun getDefaultTabIndex(): Int

    fun getDefaultNavigationId(): Int
}
