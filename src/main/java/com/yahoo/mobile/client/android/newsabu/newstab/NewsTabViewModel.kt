package com.yahoo.mobile.client.android.newsabu.newstab

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTabListResult

import kotlin.Result

class NewsTabViewModel : ViewModel() {

    companion object {
        val TAG = NewsTabViewModel::class.java.simpleName
    }

    /**
     * Exposes the manager's shared LiveData directly, so every instance of this view model
     * observes the same tab list result.
     */
    val tabListResult: LiveData<Result<NewsTabListResult>> = NewsTabManager.tabListResult

    /**
     * The main entrance of performing refresh tab list or widgets
     *
     * @param latestWidgetsCallback : the callback that returns the latest widget list
     */
    fun checkToRefreshTabListOrWidgets(tabId: String, latestWidgetsCallback: (List<NewsTab.Widget>)-> Unit) {
        // Passing viewModelScope means the refresh work is cancelled when this view model is
        // cleared.
        NewsTabManager.checkToRefreshTabListOrWidgets(viewModelScope, tabId, latestWidgetsCallback)
    }

    fun updateTabList() {
        NewsTabManager.updateTabList()
    }

    fun initTabManager() {
        NewsTabManager.init()
    }
}
