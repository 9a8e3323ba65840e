/*
 * Loads the signed-in user's saved articles, videos and slideshows in pages of 20 and exposes them
 * as LiveData. An account observer resets everything on sign-out or starts a fresh load on
 * sign-in. The same list also feeds the article pager through a loader registered under
 * BookmarkLoaderRegistryKey, whose loadNext appends the next page. Only one load job runs at a
 * time: a refresh cancels the current one, and a next-page request is dropped while a job is
 * active.
 */
package com.yahoo.mobile.client.android.newsabu.mysave

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.article.BookmarkLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLoaderRegistry
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticlePagerSupportedDataSeq
import com.yahoo.mobile.client.android.abu.common.article.toValidNewsArticleUUIDs
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.newsabu.mysave.adapter.MySaveAdapterItem
import com.yahoo.mobile.client.android.newsabu.mysave.adapter.Pagination
import com.yahoo.mobile.client.android.newsabu.mysave.adapter.toMySaveAdapterData
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class MySaveListViewModel(
    private val mySaveRepository: MySaveRepository = MySaveRepositoryImpl()
) : ViewModel() {

    companion object {
        private const val TAG = "BookmarkListViewModel"
        private const val PAGE_COUNT = 20
    }

    /**
     * Only these bookmark types are requested from the repository.
     */
    private val types = hashSetOf(BookmarkType.ARTICLE, BookmarkType.VIDEO, BookmarkType.SLIDESHOW)
    private val _state = MutableLiveData<UiState>()
    val state: LiveData<UiState> = _state

    private val _list = MutableLiveData<List<MySaveAdapterItem>>()
    val list: LiveData<List<MySaveAdapterItem>> = _list

    private var pagination: Pagination? = null
    private var loadJob: Job? = null

    fun isPaginationLoading() = true

    /**
     * A null account clears the list and pagination so stale items are not shown after sign-out.
     */
    private val accountObserver = Observer<IAccount?> {
        if (it == null) {
            _list.value = emptyList()
            pagination = null
            _state.value = UiState.NOT_LOGIN
        } else {
            load(true)
        }
    }

    /**
     * Lets the article pager read titles and UUIDs from the current list and page further as the
     * user swipes.
     */
    private val mySaveListLoader: NewsArticlePagerLoaderRegistry.Loader = object :
        NewsArticlePagerLoaderRegistry.Loader {
        override fun getContentTitle(uuid: String, isNtk: Boolean): String? {
            return list.value
                ?.toValidNewsArticlePagerSupportedDataSeq()
                ?.find { it.articleUUID == uuid }
                ?.articleTitle
        }

        // Each read builds a new mapped LiveData that tracks list.
        override val uuidList: LiveData<List<String>>
            get() = list.map { items -> items.toValidNewsArticleUUIDs().toList() }

        override suspend fun loadNext() {
            load(false)
        }
    }

    fun isRefreshable() = true

    fun load(isRefresh: Boolean) {
        // A refresh drops pagination and cancels any running job so the new load starts at offset
        // 0.
        if (isRefresh) {
            pagination = null
            loadJob?.cancel()
            loadJob = null
        } else if (loadJob?.isActive == true) {
            return
        }

        val errorHandler = CoroutineExceptionHandler { _, tr ->
            Log.e(TAG, "load($isRefresh) error", tr)
            // postValue hands the ERROR state to the main thread; nothing is posted once the scope
            // is cancelled.
            if (viewModelScope.isActive) {
                _state.postValue(UiState.ERROR)
            }
        }

        loadJob = viewModelScope.launch(errorHandler) {
            // When signed out the job ends without changing state; the account observer sets
            // NOT_LOGIN.
            if (!AccountHelper.getInstance().isUserLoggedIn) {
                return@launch
            }
            val currentPagination = pagination
            // For example, a previous page at offset 20 gives offset 40 for the next page.
            val offset = if (currentPagination != null && !isRefresh) {
                currentPagination.offset + PAGE_COUNT
            } else {
                0
            }
            // With resultsTotal 35 and next offset 40, nothing more is loaded, so paging stops at
            // the end.
            if (currentPagination != null && offset >= currentPagination.resultsTotal) {
                return@launch
            }
            _state.value = if (offset == 0) UiState.LOADING_FIRST_PAGE else UiState.LOADING_NEXT_PAGE

            // Any exception here reaches errorHandler, which sets ERROR.
            val res = mySaveRepository.getBookmarkList(offset, PAGE_COUNT, types).toMySaveAdapterData()
            pagination = res.pagination

            // The first page replaces the list and marks EMPTY when no items came back.
            if (offset == 0) {
                _list.value = res.itemList
                _state.value = if (res.itemList.isEmpty()) UiState.EMPTY else UiState.LOADED
            } else {
                // Copies the current list and appends the new page; with no list yet, the page
                // alone becomes the list.
                _list.value = list.value?.toMutableList()
                    ?.apply {
                        addAll(res.itemList)
                    }
                    ?: res.itemList

                _state.value = UiState.LOADED
            }
        }.also { job ->
            job.invokeOnCompletion {
                // Clears loadJob only if no newer job has replaced it, so a cancelled job
                // finishing late cannot clear the current one.
                if (loadJob === job) {
                    loadJob = null
                }
            }
        }
    }

    /**
     * If the account LiveData already holds a value, the observer runs at once and starts the
     * first load or sets NOT_LOGIN.
     */
    init {
        AccountHelper.getInstance().accountLiveData.observeForever(accountObserver)
        NewsArticlePagerLoaderRegistry.set(BookmarkLoaderRegistryKey, mySaveListLoader)
    }

    /**
     * observeForever is not lifecycle-bound, so the observer must be removed here by hand.
     */
    override fun onCleared() {
        AccountHelper.getInstance().accountLiveData.removeObserver(accountObserver)
    }
}
