/*
 * Holds one keyword search for the result list and pages it through SearchRepository in steps of
 * PAGE_SIZE. startSearch cancels any running job and loads page one. onScrollSearchMore loads the
 * next page from nextOffset when the last visible row nears the end. reset clears everything.
 * searchJob tracks the single current job. Each list built here starts with the sort row and ends
 * with a loading row only while hasMore is true.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.tv.search.SearchActivity
import com.yahoo.mobile.client.android.abu.tv.search.repository.SearchRepository
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterLoadingItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterNewsItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterSortItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterVideoItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The results of one keyword search: the sort row, then the found items, then a loading row while
 * more pages may come. The first page ends in RESULT, RESULT_EMPTY or RESULT_ERROR; later pages
 * are appended in LOAD_MORE, which the list keeps showing.
 */
class SearchResultViewModel(private val repository: SearchRepository) : ViewModel() {

    enum class STATE {
        FIRST_LOAD,
        LOAD_MORE,
        RESULT,
        RESULT_EMPTY,
        RESULT_ERROR
    }

    val state = MutableLiveData<STATE>()

    val adapterItems = MutableLiveData<List<SearchResultAdapterItem>>()

    private var searchType = SearchActivity.SearchType.NEWS
    private var keyword: String? = null
    private var sort = SortOption.values().first()
    private var nextOffset = 0
    /**
     * True only when the last page came back full. For example, 20 of 20 keeps paging, while 19
     * ends it.
     */
    private var hasMore = false
    private var searchJob: Job? = null

    /**
     * Searches [keyword] from its first page; a null [sort] keeps the last one chosen. A blank
     * keyword searches nothing.
     */
    fun startSearch(searchType: SearchActivity.SearchType, keyword: String?, sort: SortOption? = null) {
        if (keyword.isNullOrBlank()) return
        this.searchType = searchType
        this.keyword = keyword
        sort?.let { this.sort = it }
        // Cancelling first stops a slow older search from overwriting the new results. Its
        // CancellationException is rethrown below, so the old job ends rather than reporting an
        // error.
        searchJob?.cancel()
        nextOffset = 0
        hasMore = false
        state.value = STATE.FIRST_LOAD
        searchJob = viewModelScope.launch {
            try {
                // Reads the field, not the parameter, because the parameter may be null and the
                // field then holds the sort kept from before.
                val found = fetchPage(searchType, keyword, this@SearchResultViewModel.sort, 0)
                nextOffset = found.size
                hasMore = found.size >= PAGE_SIZE
                // The list is rebuilt from scratch, dropping rows of any earlier keyword. An empty
                // page still gives a list holding only the sort row, with state RESULT_EMPTY.
                adapterItems.value = listOf<SearchResultAdapterItem>(SearchResultAdapterSortItem) + found + loadingRow()
                state.value = if (found.isEmpty()) STATE.RESULT_EMPTY else STATE.RESULT
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On error, adapterItems keeps its previous list; only the state changes.
                state.value = STATE.RESULT_ERROR
            }
        }
    }

    /**
     * Loads the next page when the list is scrolled near its end, no search runs and more may
     * come.
     */
    fun onScrollSearchMore(recyclerView: RecyclerView) {
        val keyword = keyword ?: return
        // An active job, including a first load, blocks paging, so a second page cannot start
        // while one is loading.
        if (!hasMore || searchJob?.isActive == true) return
        // Paging starts only after a successful first page or during load-more. It never starts
        // from FIRST_LOAD, RESULT_EMPTY or RESULT_ERROR.
        if (state.value != STATE.RESULT && state.value != STATE.LOAD_MORE) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = recyclerView.adapter?.itemCount ?: return
        // For example, with 25 items and a threshold of 3, the next page loads once the last
        // visible position reaches 22.
        if (layoutManager.findLastVisibleItemPosition() < itemCount - LOAD_MORE_THRESHOLD) return

        state.value = STATE.LOAD_MORE
        searchJob = viewModelScope.launch {
            try {
                val found = fetchPage(searchType, keyword, sort, nextOffset)
                // Full pages give offsets 0, 20 and 40. A short page adds its smaller size and
                // ends paging.
                nextOffset += found.size
                hasMore = found.size >= PAGE_SIZE
                // The old loading row is removed by identity. Then the new page is appended, plus
                // a fresh loading row if hasMore is true.
                val shown = adapterItems.value.orEmpty().filter { it !== SearchResultAdapterLoadingItem }
                adapterItems.value = shown + found + loadingRow()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The list stays as it is; a later scroll tries the page again.
            }
        }
    }

    /** Forgets the search and its results. */
    fun reset() {
        searchJob?.cancel()
        keyword = null
        nextOffset = 0
        hasMore = false
        sort = SortOption.values().first()
        state.value = null
        adapterItems.value = emptyList()
    }

    private fun loadingRow(): List<SearchResultAdapterItem> =
        if (hasMore) listOf(SearchResultAdapterLoadingItem) else emptyList()

    private suspend fun fetchPage(
        searchType: SearchActivity.SearchType,
        keyword: String,
        sort: SortOption,
        offset: Int
    ): List<SearchResultAdapterItem> = when (searchType) {
        // Wraps each result in the adapter item for its search type. Repository errors propagate
        // to the catch blocks of the callers.
        SearchActivity.SearchType.NEWS ->
            repository.searchNews(keyword, sort, offset, PAGE_SIZE).map { SearchResultAdapterNewsItem(it) }
        SearchActivity.SearchType.VIDEO ->
            repository.searchVideos(keyword, sort, offset, PAGE_SIZE).map { SearchResultAdapterVideoItem(it) }
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val LOAD_MORE_THRESHOLD = 3
    }
}

class SearchResultViewModelFactory(private val repository: SearchRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SearchResultViewModel(repository) as T
}
