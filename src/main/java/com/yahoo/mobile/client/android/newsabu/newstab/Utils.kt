package com.yahoo.mobile.client.android.newsabu.newstab

import com.google.gson.Gson
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsUserTabOrderRequest

object Utils {
    /**
     * The tab styles this app draws itself, asked for in the tab list request.
     */
    fun getSupportedCustomTabs(): List<NewsTab.CustomizedTabId> = NewsTab.CustomizedTabId.values().toList()
}

/**
 * Saves the user's tab order where NewsTabRepository.getUserTabOrder reads it, and returns it.
 */
internal fun updateUserTabOrderBlock(request: NewsUserTabOrderRequest): List<String> {
    SharedStore.getInstance().setString("key_news_tab_user", Gson().toJson(request.tabIdList))
    return request.tabIdList
}
