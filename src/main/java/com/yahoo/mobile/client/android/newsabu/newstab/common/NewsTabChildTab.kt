package com.yahoo.mobile.client.android.newsabu.newstab.common

import android.os.Bundle
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPage

/**
 * A page of the news tab pager (a category or the follow tab).
 */
interface NewsTabChildTab : NavigationItemPage {
    /** How far the page's list is scrolled, in pixels; the host moves its app bar by it. */
    val yScrollPosition: Int

    fun onBackToTopClicked()
}

/**
 * What every news tab page does the same way: it keeps no screen on, and holds the navigation arguments it
 * was last given.
 */
class NewsTabChildTabImpl {
    var navigationArgs: Bundle? = null
        private set

    fun shouldKeepScreenOn(): Boolean = false

    fun onNewNavigationArgs(args: Bundle) {
        navigationArgs = args
    }
}
