/*
 * Exposes the followed items of the given types as a paged LiveData list, along with a LiveData
 * loading state. When the shared user profile is initialized, an observer is attached at
 * construction. On logout it clears the list, and otherwise it reloads from the first page.
 * loadFirstPage resets paging, and requestLoadMore appends further pages. Both run in loadingJob
 * and pass results to onLoaded, which updates nextOffset and hasEnd for the next request.
 * onCleared detaches the observer.
 */
package com.yahoo.mobile.client.android.abu.follow.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.FollowUserProfile
import com.yahoo.mobile.client.android.abu.follow.model.MyFollowedItem
import com.yahoo.mobile.client.android.abu.follow.model.MyFollowing
import com.yahoo.mobile.client.android.abu.follow.repository.FollowRepository
import com.yahoo.mobile.client.android.abu.follow.repository.Repository
import com.yahoo.mobile.client.android.abu.follow.repository.RepositoryImpl
import com.yahoo.mobile.client.android.abu.follow.ui.adapter.MyFollowAdapterItem

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyFollowViewModel(
    private val types: List<FollowType> = listOf(FollowType.TV_CHANNEL, FollowType.CONTENT_PROVIDER),
    private val repository: Repository = RepositoryImpl()
) : ViewModel() {

    enum class LoadingState {
        NOT_LOGIN,
        FIRST_LOADING,
        FIRST_LOAD_ERROR,
        LOADING_MORE,
        LOAD_MORE_ERROR,
        LOADED
    }

    private val _list = MutableLiveData<List<MyFollowAdapterItem>>()
    var list: LiveData<List<MyFollowAdapterItem>> = _list

    private val _loadingState = MutableLiveData<LoadingState>()
    var loadingState: LiveData<LoadingState> = _loadingState

    /**
     * Attached with observeForever, so it is not bound to any lifecycle and must be removed in
     * onCleared.
     */
    private val profileObserver = Observer<FollowUserProfile> {
        if (it == FollowUserProfile.NONE_LOGIN_USER) {
            // 當 user logout 時，清除顯示中的資料.
            _list.value = emptyList()
            _loadingState.value = LoadingState.NOT_LOGIN
        } else {
            loadFirstPage()
        }
    }

    private var loadingJob: Job? = null
    /**
     * While this is -1, requestLoadMore does nothing; onLoaded replaces it with the offset from
     * the repository.
     */
    private var nextOffset = -1
    /**
     * Set when a page comes back with no items, which stops further load-more requests.
     */
    private var hasEnd = false

    init {
        FollowRepository.apply {
            if (isUserProfileInitialized()) {
                getUserProfile().observeForever(profileObserver)
            }
        }
    }

    fun loadFirstPage() {
        if (!AccountHelper.getInstance().isUserLoggedIn) return
        if (_loadingState.value == LoadingState.FIRST_LOADING) {
            return // 防止重複請求第一頁
        }
        // Cancelling the current job keeps a pending page from being appended to the list that is
        // being restarted.
        loadingJob?.cancel()
        nextOffset = -1
        hasEnd = false
        // If the launched block throws, the handler sets FIRST_LOAD_ERROR and leaves the current
        // list unchanged.
        loadingJob = viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
            _loadingState.value = LoadingState.FIRST_LOAD_ERROR
        }) {
            _loadingState.value = LoadingState.FIRST_LOADING
            val result = repository.getMyFollowing(0, PAGE_COUNT, types)
            onLoaded(result, true)
        }
    }

    fun requestLoadMore() {
        if (nextOffset == -1) {
            return // 請先呼叫 loadFirstPage()
        }
        if (hasEnd) {
            return // 上一頁已無資料，代表沒有下一頁.
        }
        // Only one page loads at a time, so repeated scroll triggers are dropped while a job is
        // running.
        if (loadingJob?.isActive == true) {
            return // 正在 load.
        }
        loadingJob = viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
            _loadingState.value = LoadingState.LOAD_MORE_ERROR
        }) {
            _loadingState.value = LoadingState.LOADING_MORE
            // For example, if the first page returned nextOffset 20, this request asks for 20
            // items starting at offset 20.
            val result = repository.getMyFollowing(nextOffset, PAGE_COUNT, types)
            onLoaded(result, false)
        }
    }

    private fun onLoaded(result: MyFollowing, isFirstLoad: Boolean) {
        nextOffset = result.nextOffset
        // A page with at least one item keeps paging open. Only an empty page ends it.
        hasEnd = result.items.isEmpty()
        // Extend list.
        val newList = result.items.map { it.toAdapterItem() }
        val extended = if (isFirstLoad) {
            newList
        } else {
            // 把新增的 list 附加到原本的 list 上.
            val previous = _list.value ?: emptyList()
            // If nothing has been emitted yet, the new page becomes the whole list.
            previous + newList
        }
        _list.value = extended
        _loadingState.value = LoadingState.LOADED
    }

    private fun MyFollowedItem.toAdapterItem(): MyFollowAdapterItem {
        return MyFollowAdapterItem(
            id = this.id,
            type = this.type,
            displayName = this.displayName,
            imageUrl = this.imageUrl,
            alias = this.alias,
            followingCount = this.followingCount
        )
    }

    /**
     * Removing the observer here is required, because the profile LiveData would otherwise keep
     * holding this ViewModel after it is cleared.
     */
    override fun onCleared() {
        FollowRepository.apply {
            if (isUserProfileInitialized()) {
                getUserProfile().removeObserver(profileObserver)
            }
        }
    }

    companion object {
        private const val TAG = "MyFollowViewModel"

        private const val PAGE_COUNT = 20
    }
}
