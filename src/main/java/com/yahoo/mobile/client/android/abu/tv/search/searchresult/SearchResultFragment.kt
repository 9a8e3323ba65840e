/*
 * Shows the results of one keyword search as a list, switching between a progress bar, the list
 * and an error or empty view as the view model's state changes. The keyword and search type arrive
 * as fragment arguments and are read in onCreate. The search starts once the view exists, and
 * inputNewKeyword restarts it with a new keyword. The view model is scoped to the activity, so its
 * state and items live beyond this fragment and are reset on detach. Row clicks are logged with
 * their position among items of the same kind and then open a content screen.
 */
package com.yahoo.mobile.client.android.abu.tv.search.searchresult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.abu.tv.search.SearchActivity
import com.yahoo.mobile.client.android.abu.tv.search.SearchControlViewModel
import com.yahoo.mobile.client.android.abu.tv.search.logScreen
import com.yahoo.mobile.client.android.abu.tv.search.logSrpClick
import com.yahoo.mobile.client.android.abu.tv.search.repository.SearchRepositoryImpl
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel.STATE
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel.STATE.FIRST_LOAD
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel.STATE.LOAD_MORE
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel.STATE.RESULT
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel.STATE.RESULT_EMPTY
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.SearchResultViewModel.STATE.RESULT_ERROR
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterNewsItem
import com.yahoo.mobile.client.android.abu.tv.search.searchresult.adapterdata.SearchResultAdapterVideoItem
import com.yahoo.mobile.client.android.abu.tv.search.toSearchType

/**
 * for showing search result
 */
class SearchResultFragment : Fragment() {

    companion object {
        const val TAG = "SearchResultFragment"

        /** The retry button of the network error view: the same keyword is searched again. */
        @JvmStatic
        fun onErrorRetryClick(fragment: SearchResultFragment, view: View?) {
            // No sort is passed, so a retry does not carry over a sort the user picked in the
            // list.
            fragment.viewModel.startSearch(fragment.searchType, fragment.currentKeyword)
        }

        /** The "search again" button of the empty-result view: control goes back to the host. */
        @JvmStatic
        fun onEmptyRetryClick(fragment: SearchResultFragment, view: View?) {
            fragment.searchResultFragmentHost?.onRestartSearch()
        }
        private const val SEARCH_KEY = "SEARCH_KEY"
        private const val SEARCH_TYPE = "SEARCH_TYPE"

        /**
         * The type is stored by its enum name and turned back in onCreate through toSearchType; a
         * name it cannot convert leaves the type at NEWS.
         */
        fun newInstance(currentKey: String?, searchType: SearchActivity.SearchType): SearchResultFragment {
            val searchResultFragment = SearchResultFragment()
            val bundle = Bundle()
            bundle.putString(SEARCH_KEY, currentKey)
            bundle.putString(SEARCH_TYPE, searchType.name)
            searchResultFragment.arguments = bundle
            return searchResultFragment
        }
    }

    /**
     * The host is looked up as the parent fragment in initView. If the parent does not implement
     * this, the host is null and both callbacks are silently skipped.
     */
    interface SearchResultFragmentHost {
        fun onSearchResultDetach()
        fun onRestartSearch()
    }

    private lateinit var progressBar: ProgressBar
    private lateinit var errorEmptyView: ErrorEmptyView

    private var currentKeyword: String? = null

    private lateinit var searchType: SearchActivity.SearchType

    private lateinit var resultLayoutManager: LinearLayoutManager

    /**
     * The model is scoped to requireActivity(), so it must not be touched before attachment. The
     * factory and its repository only matter when the activity has no such model yet.
     */
    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(requireActivity(), SearchResultViewModelFactory(SearchRepositoryImpl()))[SearchResultViewModel::class.java]
    }

    private var searchResultFragmentHost: SearchResultFragmentHost? = null

    private lateinit var resultAdapter: SearchResultListAdapter

    /**
     * The adapter is built with the fragment, before any view exists. The click handlers use
     * resultRecyclerView, which is only assigned in initView.
     */
    private val searchResultListAdapter = SearchResultListAdapter(
        sortOptions = SortOption.values().toList(),
        object : SearchResultListAdapter.Listener {
            // The flag lives as long as this listener, which lives as long as the fragment, so a
            // recreated view does not re-arm it.
            private var isFirstTimeSorting = true

            override fun onSortSelected(sort: SortOption) {
                // The first sort selection the adapter reports is swallowed. Only later ones
                // re-run the search with the chosen sort.
                if (isFirstTimeSorting) {
                    isFirstTimeSorting = false
                } else {
                    viewModel.startSearch(searchType, currentKeyword, sort)
                }
            }

            override fun onVideoItemClicked(video: Video) {
                (resultRecyclerView.adapter as? SearchResultListAdapter)?.let { adapter ->
                    val videoInList = adapter.currentList.map { it as? SearchResultAdapterVideoItem }.mapNotNull { it?.item }
                    // The position is counted among video rows only, not adapter rows. For
                    // example, in [news, video A, video B], clicking B logs position 1.
                    val position = videoInList.indexOfFirst { it.uuid == video.uuid }

                    // A video no longer in the current list is neither logged nor opened.
                    if (position < 0) {
                        return
                    }

                    // log SRP click
                    logSrpClick(searchType, video.uuid, title = video.title, position)

                    // If the fragment has detached, the click is logged but nothing opens.
                    val context = this@SearchResultFragment.context ?: return
                    val contentIntent = CommonModule.app.intentProvider.getNewsContentIntentByUUID(context, video.uuid, true)
                    context.startActivity(contentIntent)
                }
            }

            override fun onSearchNewsItemClick(item: StreamContent) {
                (resultRecyclerView.adapter as? SearchResultListAdapter)?.let { adapter ->
                    val newsInList = adapter.currentList.map { it as? SearchResultAdapterNewsItem }.mapNotNull { it?.item }
                    val position = newsInList.indexOfFirst { it.id == item.id }

                    if (position < 0) {
                        return
                    }

                    // log SRP click
                    logSrpClick(searchType, item.id, title = item.title, position)

                    val context = this@SearchResultFragment.context ?: return
                    // The flag is true only for VIDEO content, while video rows above always pass
                    // true.
                    val contentIntent = CommonModule.app.intentProvider.getNewsContentIntentByUUID(
                        context, item.id,
                        item.contentType == StreamContent.ContentType.VIDEO
                    )
                    context.startActivity(contentIntent)
                }
            }
        }
    )

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Every scroll state change, idle included, is forwarded. Whether to load more is left
            // to the view model.
            viewModel.onScrollSearchMore(recyclerView)
        }
    }

    /**
     * This decoration overrides nothing, so it adds no offsets or drawing.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {}

    private lateinit var resultRecyclerView: RecyclerView

    private fun initView(rootView: View) {
        searchResultFragmentHost = (parentFragment as? SearchResultFragmentHost)

        progressBar = rootView.findViewById(R.id.progressBar)
        errorEmptyView = rootView.findViewById(R.id.errorView)

        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.common_background_level_1_color))
            // The also calls keep references to the layout manager, adapter and list for the
            // observers and listeners.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false).also { resultLayoutManager = it }
            // With no item animator, list updates and appended pages show without change
            // animations.
            itemAnimator = null
            adapter = searchResultListAdapter.also { resultAdapter = it }
            addOnScrollListener(scrollListener)
            addItemDecoration(itemDecoration)
        }.also { resultRecyclerView = it }
    }

    private fun initViewModelObserver() {
        // observe states and display correct view
        viewModel.state.observe(viewLifecycleOwner) { stateVariable ->
            when (stateVariable) {
                // LOAD_MORE and any other state leave visibility as it is, so the list stays shown
                // while more results load.
                FIRST_LOAD, RESULT, RESULT_EMPTY, RESULT_ERROR -> updateViewVisibility(stateVariable)

                else -> return@observe
            }
        }

        // observe adapterItem list, submitList
        viewModel.adapterItems.observe(viewLifecycleOwner) { searchResultAdapterItemList ->
            resultAdapter.submitList(searchResultAdapterItemList) {
                // This runs after the diff is committed. Only a list delivered in RESULT jumps to
                // the top; one delivered in any other state keeps the scroll position.
                if (viewModel.state.value == RESULT) {
                    resultRecyclerView.scrollToPosition(0)
                }
            }
        }
    }

    private fun isSteadyState(): Boolean {
        // Steady means a state exists and it is neither of the loading states.
        return viewModel.state.value != null && viewModel.state.value != FIRST_LOAD && viewModel.state.value != LOAD_MORE
    }

    private fun logScreen() = logScreen(searchType, SearchControlViewModel.State.RESULT)

    private fun resetEmptyView() {
        val errorName = run {
            // VIDEO searches get the no-video message, and every other type gets the no-news
            // message.
            if (searchType == SearchActivity.SearchType.VIDEO) getString(R.string.tv_error_search_no_video)
            else getString(R.string.tv_error_search_no_news)
        }
        val buttonStr = getString(R.string.tv_search_again)
        errorEmptyView.setParams(
            ErrorEmptyView.Params(
                null, errorName, true, buttonStr,
                View.OnClickListener {
                    searchResultFragmentHost?.onRestartSearch()
                }
            )
        )
    }

    private fun resetErrorView() {
        // Without a context the view keeps whatever params it had before.
        context?.let {
            errorEmptyView.setParams(
                ErrorEmptyView.NetWorkErrorParams.createParam(it) {
                    viewModel.startSearch(searchType, currentKeyword)
                }
            )
        }
    }

    private fun updateViewVisibility(viewType: STATE) {
        // All three views are hidden first, so at most one is visible after the when. Each
        // non-loading state also logs a screen view.
        resultRecyclerView.visibility = View.GONE
        errorEmptyView.visibility = View.GONE
        progressBar.visibility = View.GONE
        when (viewType) {
            FIRST_LOAD -> {
                progressBar.visibility = View.VISIBLE
            }

            RESULT -> {
                resultRecyclerView.visibility = View.VISIBLE
                logScreen()
            }

            RESULT_EMPTY -> {
                resetEmptyView()
                errorEmptyView.visibility = View.VISIBLE
                logScreen()
            }

            RESULT_ERROR -> {
                resetErrorView()
                errorEmptyView.visibility = View.VISIBLE
                logScreen()
            }

            else -> {}
        }
    }

    public fun inputNewKeyword(newKey: String?) {
        // Before attachment the keyword is dropped, not stored for later.
        if (!isAdded) return // still not init, we don't process it
        // Writing it into the arguments means a recreated fragment reads the new keyword in
        // onCreate. requireArguments throws if none were set; newInstance always sets them.
        requireArguments().putString(SEARCH_KEY, newKey)
        currentKeyword = newKey
        viewModel.startSearch(searchType, currentKeyword)
    }

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentKeyword = arguments?.getString(SEARCH_KEY)
        // NEWS is the fallback when the type argument is missing or not recognized.
        searchType = SearchActivity.SearchType.NEWS
        arguments?.getString(SEARCH_TYPE)?.let {
            toSearchType(it)?.let { type -> searchType = type }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain the progressBar, errorView and recyclerView ids that initView
        // looks up.
        return inflater.inflate(R.layout.common_view_refresher_and_recyclerview, container, false)
    }

    /**
     * Each new view starts a fresh search, so a view rebuilt from the back stack searches again.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // initView
        initView(rootView)
        // init viewModel
        initViewModelObserver()
        // initiate search result
        viewModel.startSearch(searchType, currentKeyword)
    }

    override fun onDetach() {
        super.onDetach()
        // The activity-scoped model would otherwise keep this search's state and items for the
        // next result fragment. It is cleared before the host is told.
        viewModel.reset()
        searchResultFragmentHost?.onSearchResultDetach()
    }

    override fun onResume() {
        super.onResume()
        // Screen views are logged on state changes in updateViewVisibility. This covers a return
        // to an already loaded screen and skips logging while loading.
        if (isVisible && isSteadyState()) {
            logScreen()
        }
    }
    // endregion
}
