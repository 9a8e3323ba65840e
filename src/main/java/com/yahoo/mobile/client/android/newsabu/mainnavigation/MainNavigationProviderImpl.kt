/*
 * Builds the bottom-navigation tab list once per instance and answers lookups between navigation
 * resource IDs and NewsAppMainTab values by searching that list in order. Each tab takes its
 * tracking space ID from SpaceIdUtils.getSpaceIdGroup() when the list is built.
 */
package com.yahoo.mobile.client.android.newsabu.mainnavigation

import com.yahoo.mobile.client.android.abu.common.app.NewsAppMainTab
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.newsabu.R

class MainNavigationProviderImpl : MainNavigationProvider {

    // The second constructor parameter is left at its default value
    override val tabs = listOf(
        MainNavigationTab(
            tab = NewsAppMainTab.NEWS,
            navigationResId = R.id.main_navigation_item1,
            iconResId = R.drawable.ic_btm_nav_news,
            titleResId = R.string.btm_nav_news,
            pageUuid = "news",
            spaceId = SpaceIdUtils.getSpaceIdGroup().spaceIdApp,
        ),
        MainNavigationTab(
            tab = NewsAppMainTab.TV,
            navigationResId = R.id.main_navigation_item2,
            iconResId = R.drawable.ic_btm_nav_tv,
            titleResId = R.string.btm_nav_tv,
            pageUuid = "tv",
            spaceId = SpaceIdUtils.getSpaceIdGroup().spaceIdTv,
        ),
        MainNavigationTab(
            tab = NewsAppMainTab.MY,
            navigationResId = R.id.main_navigation_item3,
            iconResId = R.drawable.ic_btm_nav_mine,
            titleResId = R.string.btm_nav_mine,
            pageUuid = "my",
            spaceId = SpaceIdUtils.getSpaceIdGroup().spaceIdMy,
        )
    )

    /**
     * Returns the first tab whose navigationResId matches, or null when no tab uses that ID.
     */
    override fun getTabByNavigationId(navigationId: Int): MainNavigationTab? =
        tabs.find { it.navigationResId == navigationId }

    /**
     * Any NewsAppMainTab value missing from the list yields -1 rather than null, so callers must
     * check for -1.
     */
    override fun getNavigationIdForTab(tab: NewsAppMainTab): Int =
        tabs.find { it.tab == tab }?.navigationResId ?: -1

    /**
     * Index 0 is the NEWS entry, the first in the list.
     */
    override fun getDefaultTabIndex(): Int = 0

    /**
     * Resolves to the NEWS tab's navigationResId; it would throw if the list were ever empty.
     */
    override fun getDefaultNavigationId(): Int = tabs[getDefaultTabIndex()].navigationResId
}
