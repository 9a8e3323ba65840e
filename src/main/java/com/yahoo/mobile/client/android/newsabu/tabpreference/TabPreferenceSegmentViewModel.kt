package com.yahoo.mobile.client.android.newsabu.tabpreference

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.abu.common.tabpreference.TabEditorItem
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabManager
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabRepository
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTabList
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsUserTabOrderRequest
import com.yahoo.mobile.client.android.newsabu.newstab.model.toNewsTabList
import kotlinx.coroutines.launch

/**
 * The tab order being edited: the header first, then the tabs (pinned ones first and fixed).
 */
class TabPreferenceSegmentViewModel : ViewModel() {

    private val repository = NewsTabRepository()

    /**
     * The tabs in the server's order, which restore goes back to.
     */
    private var defaultItems: List<TabEditorItem> = emptyList()

    private val _list = MutableLiveData<Result<List<TabEditorItem>>>()
    val list: LiveData<Result<List<TabEditorItem>>> = _list

    fun init() {
        reload()
    }

    /**
     * Reads the tab list (cached, else from the server) and lays it out in the user's order.
     */
    fun reload() {
        viewModelScope.launch {
            val json = try {
                repository.getCachedTabList() ?: repository.getRemoteTabListAndCached()
            } catch (e: Exception) {
                null
            }?.takeIf { it.optString("status") == "OK" }
            if (json == null) {
                _list.value = Result.failure(IllegalStateException("no tab list"))
                return@launch
            }
            val userTabOrder = NewsTabManager.userPreferredTabOrder.value?.tabOrder ?: repository.getUserTabOrder()
            val userTabs = json.toNewsTabList(userTabOrder)
            if (userTabs.tabs.isEmpty()) {
                _list.value = Result.failure(IllegalStateException("no tabs"))
                return@launch
            }
            defaultItems = json.toNewsTabList(null).toEditorItems(userTabOrder)
            _list.value = Result.success(userTabs.toEditorItems(userTabOrder))
        }
    }

    /**
     * Moves the item at [from] to [to]; the others shift by one.
     */
    fun onEdit(from: Int, to: Int) {
        val items = _list.value?.getOrNull()?.toMutableList() ?: return
        if (from !in items.indices || to !in items.indices) return
        items.add(to, items.removeAt(from))
        _list.value = Result.success(items)
    }

    fun restore() {
        if (defaultItems.isNotEmpty()) {
            _list.value = Result.success(defaultItems)
        }
    }

    /**
     * Stores the edited order and hands it to the news tabs, which reorder by it.
     */
    fun saveUserEditResult(): LiveData<Result<List<String>>> = liveData {
        val order = _list.value?.getOrNull().orEmpty()
            .filterIsInstance<TabEditorItem.Tab>()
            .map { it.id }
        val result = try {
            Result.success(repository.updateUserTabOrder(NewsUserTabOrderRequest(order)))
        } catch (e: Exception) {
            Result.failure(e)
        }
        result.onSuccess { NewsTabManager.updateUserTabOrder(it) }
        emit(result)
    }

    /**
     * A tab is new when the user has saved an order that doesn't include it.
     */
    private fun NewsTabList.toEditorItems(userTabOrder: List<String>): List<TabEditorItem> =
        listOf<TabEditorItem>(TabEditorItem.Header) + tabs.map {
            val isFixed = it.id in pinnedTabIds
            TabEditorItem.Tab(it.id, it.displayName, isFixed, !isFixed && userTabOrder.isNotEmpty() && it.id !in userTabOrder)
        }
}
