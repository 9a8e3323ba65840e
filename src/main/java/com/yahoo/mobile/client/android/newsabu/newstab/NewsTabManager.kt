package com.yahoo.mobile.client.android.newsabu.newstab

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTabList
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTabListResult
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsUserTabOrderRequest
import com.yahoo.mobile.client.android.newsabu.newstab.model.UserTabOrder
import com.yahoo.mobile.client.android.newsabu.newstab.model.toNewsTabList
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the news page's tab list for the whole app: the cached list first, then the server's
 * list, ordered by the user's preferred tab order. Every news tab screen observes the same result.
 */
object NewsTabManager {
    private const val TAG = "NewsTabManager"

    private val repository = NewsTabRepository()
    private val scope: CoroutineScope = MainScope()
    private var isInitialized = false

    private val _tabListResult = MutableLiveData<Result<NewsTabListResult>>()
    val tabListResult: LiveData<Result<NewsTabListResult>> = _tabListResult

    private val _userPreferredTabOrder = MutableLiveData<UserTabOrder>()
    val userPreferredTabOrder: LiveData<UserTabOrder> = _userPreferredTabOrder

    private val currentTabList: NewsTabList?
        get() = _tabListResult.value?.getOrNull()?.tabList

    /**
     * Loads the user's tab order and the cached tab list once; later calls do nothing.
     */
    fun init() {
        if (isInitialized) {
            return
        }
        isInitialized = true
        scope.launch {
            val userTabOrder = repository.getUserTabOrder()
            _userPreferredTabOrder.value = UserTabOrder(userTabOrder)
            // A missing or broken cache is not an error; the remote list follows.
            val cached = try {
                repository.getCachedTabList()
            } catch (e: Exception) {
                null
            }
            if (cached != null && _tabListResult.value == null) {
                val tabList = cached.toNewsTabList(userTabOrder)
                if (tabList.tabs.isNotEmpty()) {
                    _tabListResult.value = Result.success(NewsTabListResult(tabList))
                }
            }
        }
    }

    /**
     * Asks the server for the tab list. A failure is only posted when no list is shown yet.
     */
    fun updateTabList() {
        scope.launch {
            fetchTabList()
        }
    }

    /**
     * Fetches the tab list and gives the given tab's widgets to the callback. When the server can't
     * be reached, the widgets of the list shown now are given.
     */
    fun checkToRefreshTabListOrWidgets(
        scope: CoroutineScope,
        tabId: String,
        latestWidgetsCallback: (List<NewsTab.Widget>) -> Unit
    ) {
        scope.launch {
            val tabList = fetchTabList() ?: currentTabList
            val widgets = tabList?.tabs?.firstOrNull { it.id == tabId }?.widgets
            if (widgets != null) {
                latestWidgetsCallback(widgets)
            }
        }
    }

    /**
     * Saves the user's tab order and orders the shown list by it.
     */
    fun updateUserTabOrder(tabOrder: List<String>) {
        scope.launch {
            val saved = repository.updateUserTabOrder(NewsUserTabOrderRequest(tabOrder))
            _userPreferredTabOrder.value = UserTabOrder(saved)
            fetchTabList()
        }
    }

    private suspend fun fetchTabList(): NewsTabList? {
        val json: JSONObject? = try {
            repository.getRemoteTabListAndCached()
        } catch (e: Exception) {
            Log.e(TAG, "getRemoteTabListAndCached failed: $e")
            null
        }
        val userTabOrder = _userPreferredTabOrder.value?.tabOrder ?: repository.getUserTabOrder()
        val tabList = json?.takeIf { it.optString("status") == "OK" }?.toNewsTabList(userTabOrder)
            ?.takeIf { it.tabs.isNotEmpty() }
        return onTabsResult(tabList)
    }

    private fun onTabsResult(tabList: NewsTabList?): NewsTabList? {
        val previous = currentTabList
        if (tabList == null) {
            if (previous == null) {
                _tabListResult.value = Result.failure(IllegalStateException("no tab list"))
            }
            return null
        }
        // The pages are rebuilt when the tabs themselves (ids or order) changed.
        val reconstructTabs = previous != null && previous.tabs.map { it.id } != tabList.tabs.map { it.id }
        if (previous != tabList || reconstructTabs) {
            _tabListResult.value = Result.success(NewsTabListResult(tabList, reconstructTabs))
        }
        return tabList
    }
}
