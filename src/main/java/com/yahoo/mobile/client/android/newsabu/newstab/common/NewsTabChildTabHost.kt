package com.yahoo.mobile.client.android.newsabu.newstab.common

import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPageHost
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab

/**
 * Host that can handle entire list or refresh widget.
 */
interface NewsTabChildTabHost : NavigationItemPageHost {
    /**
     * Implementations pass the widget list for tabId to latestWidgetsCallback.
     */
    fun checkToRefreshTabListOrWidgets(tabId: String, latestWidgetsCallback: (List<NewsTab.Widget>) -> Unit)
    fun onPageScrolled(y: Int, dy: Int)
}
