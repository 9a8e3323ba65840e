/*
 * Shows the signed-in user's saved bookmarks in a RecyclerView, with pull-to-refresh, next-page
 * loading on scroll, and a placeholder for empty, error or logged-out states. onViewCreated binds
 * the views, registers observers on the view model, then starts the first load. List updates go to
 * the adapter, while UiState updates choose which of the progress bar, list or placeholder is
 * visible. Tapping an item builds launch info from the current list and opens the article pager.
 * The pager's result callback finds the returned item by uuid through getRecyclerView and
 * findItemPosition.
 */
package com.yahoo.mobile.client.android.newsabu.mysave

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.article.BookmarkLoaderRegistryKey
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultCallback
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultContract
import com.yahoo.mobile.client.android.abu.common.article.createNewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.itemdecoration.VerticalSpaceItemDecoration
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPage
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.ScopeHelper
import com.yahoo.mobile.client.android.abu.common.utils.backToTop
import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.showBookmarkActionHandledToast
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.mysave.adapter.MySaveAdapterItem
import com.yahoo.mobile.client.android.newsabu.mysave.adapter.MySaveListAdapter
import com.yahoo.mobile.client.android.newsabu.mysave.logger.MySaveLogger

/**
 * @see UiState
 * @see MySaveListViewModel
 */
internal class MySaveListFragment : Fragment(), NavigationItemPage {

    /**
     * The view fields are lateinit and assigned in initViews, so observers and callbacks that
     * touch them must not run before onViewCreated, or they throw.
     */
    private lateinit var refresher: ABUSwipeRefreshLayout
    private lateinit var errorView: ErrorEmptyView
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MySaveListAdapter

    /**
     * Created on first access, which happens inside initViews through isRefreshable. The view
     * model is scoped to this fragment, so it outlives configuration changes while the views are
     * rebuilt.
     */
    private val viewModel by lazy { createViewModel() }
    /**
     * Simple Syntax Warp for [ViewModelProvider]
     */
    private fun createViewModel(): MySaveListViewModel = ViewModelProvider(this).get(MySaveListViewModel::class.java)

    /**
     * Registered in a property initializer because activity-result launchers must be registered
     * before the fragment is created. The callback gets function references instead of the view,
     * since recyclerView is not assigned yet at construction time.
     */
    private val newsArticlePagerLauncher: ActivityResultLauncher<NewsArticlePagerLaunchInfo> =
        registerForActivityResult(
            NewsArticlePagerResultContract(),
            NewsArticlePagerResultCallback(
                lifecycleScope,
                ::getRecyclerView,
                ::findItemPosition,
            )
        )

    /**
     * Observing with viewLifecycleOwner detaches the observers when the view is destroyed, so a
     * recreated view does not receive duplicate callbacks.
     */
    private fun initObservers() {
        viewModel.list.observe(viewLifecycleOwner, ::onListLoaded)
        viewModel.state.observe(viewLifecycleOwner, ::onUiStateChanged)
    }

    private fun onListLoaded(list: List<MySaveAdapterItem>?) {
        adapter.submitList(list)
        with(ScopeHelper) {
            // Invalidation goes through postInScope rather than running inline, so that decoration
            // spacing is recomputed after the newly submitted list is applied.
            recyclerView.postInScope {
                recyclerView.invalidateItemDecorations()
            }
        }
    }

    private fun onUiStateChanged(state: UiState?) {
        // Every state change first re-enables the refresher and stops its spinner. Later branches
        // may override this: NOT_LOGIN disables it again, and LOADING_FIRST_PAGE can restart the
        // spinner.
        if (viewModel.isRefreshable()) {
            refresher.isEnabled = true
            refresher.isRefreshing = false
        }

        when (state) {
            UiState.LOADING_FIRST_PAGE -> {
                // childCount counts attached row views, not adapter items. On a first load with no
                // rows, the central progress bar shows; on a pull refresh over 10 visible rows,
                // the refresher spinner shows instead.
                val isRecyclerEmpty = (recyclerView.childCount == 0)
                if (viewModel.isRefreshable()) {
                    refresher.isRefreshing = (!isRecyclerEmpty)
                }
                errorView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                progressBar.visibility = if (isRecyclerEmpty) View.VISIBLE else View.GONE
            }

            UiState.LOADED -> {
                errorView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }

            UiState.EMPTY -> {
                updateEmptyViewForEmptyContent()
                errorView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                progressBar.visibility = View.GONE
            }

            UiState.ERROR -> {
                // If rows are already on screen they are kept and only the toast appears.
                // Otherwise the list is replaced by the network-error placeholder, whose retry
                // triggers a refresh load.
                val isRecyclerEmpty = (recyclerView.childCount == 0)
                if(isRecyclerEmpty){
                    updateEmptyViewForErrorContent()
                    errorView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }else{
                    errorView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
                progressBar.visibility = View.GONE
                FujiToastUtils.showErrorMessage()
            }

            UiState.NOT_LOGIN -> {
                // Pull-to-refresh is blocked while logged out. When refreshable, it is re-enabled
                // by the next state change.
                refresher.isEnabled = false

                updateEmptyViewForNoneLogIn()
                errorView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                progressBar.visibility = View.GONE
            }

            UiState.LOADING_NEXT_PAGE -> {
                errorView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }

            else -> {

            }
        }
    }

    private fun initViews(rootView: View) {
        refresher = rootView.findViewById(R.id.refresher)

        errorView = rootView.findViewById(R.id.errorView)

        progressBar = rootView.findViewById(R.id.progressBar)

        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setBackgroundResource(R.color.common_base_white)

        adapter = MySaveListAdapter(object : MySaveListAdapter.OnAdapterEventListener {
            override fun onItemClick(context: Context, item: MySaveAdapterItem, adapterPosition: Int) {
                MySaveLogger.logItemClick(adapterPosition)
                // A tap is ignored until the view model holds a list, because the pager needs the
                // whole list to page through.
                val curList = viewModel.list.value ?: return
                val postClassType = BookmarkLoaderRegistryKey
                val leadUUID = null

                // If no launch info can be built for this item, nothing is launched.
                val newsPagerItem = createNewsArticlePagerLaunchInfo(item, curList, postClassType) ?: return
                newsArticlePagerLauncher.launch(newsPagerItem)
            }

            override fun onBookmarkButtonClick(id: String, isUpdatedSuccess: Boolean, latestState: BookmarkState) {
                // Maps the click result to a logged save flag. A saved state with success gives
                // true, and an unsaved state with success gives false. A failed change flips the
                // value (unsaved with failure gives true). Any other state gives null.
                val isSave = when (latestState) {
                    BookmarkState.STATE_SAVED -> isUpdatedSuccess
                    BookmarkState.STATE_UNSAVED -> !isUpdatedSuccess
                    else -> null
                }
                MySaveLogger.logSaveClick(isSave)
                showBookmarkActionHandledToast(activity, latestState, isUpdatedSuccess, false)
            }
        })
        recyclerView.adapter = adapter

        //Decorations
        val paddingH = resources.getDimensionPixelOffset(R.dimen.my_save_list_padding)
        // getDimensionPixelOffset truncates the dimension while getDimensionPixelSize rounds it,
        // so the two spacing arguments can differ by a pixel.
        recyclerView.addItemDecoration(
            VerticalSpaceItemDecoration(paddingH, 0, resources.getDimensionPixelSize(R.dimen.my_save_list_padding))
        )

        //for "Pull-To-Refresh"
        if (viewModel.isRefreshable()) {
            // Refresh is wired only when the view model allows it; otherwise the gesture stays
            // disabled for the life of the view.
            refresher.setOnRefreshListener(::onRefreshRequested)
        } else {
            refresher.isEnabled = false
        }

        //for "Load More"
        if (viewModel.isPaginationLoading()) {
            // Checked only when scrolling stops. For example, with 20 items and a threshold of 5,
            // a last visible index of 15 or more requests the next page.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = adapter.itemCount
                    if (lastVisibleItemPosition >= totalItemCount - LOAD_MORE_THRESHOLD) {
                        viewModel.load(false)// load next page
                    }
                }
            })
        }
    }

    private fun onRefreshRequested() {
        // A pull refresh also counts as a screen view for logging.
        viewModel.load(true)
        MySaveLogger.logScreen()
    }

    private fun getRecyclerView(): RecyclerView? = recyclerView

    /**
     * Returns the index in the view model's list, or -1 if the list is null or the uuid is absent.
     * indexOfFirst and NO_POSITION both use -1. This assumes adapter positions match list indices.
     */
    private fun findItemPosition(uuid: String): Int {
        return viewModel.list.value?.indexOfFirst { it.uuid == uuid } ?: RecyclerView.NO_POSITION
    }

    private fun onUiThread(onRunOnUiThread: (Activity) -> Unit) {
        activity?.run {
            runOnUiThread {
                onRunOnUiThread(this)
            }
        }
    }

    private fun updateEmptyViewForEmptyContent() {
        val param =  ErrorEmptyView.EmptyContentErrorParams(
            requireContext().getString(R.string.bookmark_empty_primary_msg),
            R.drawable.img_empty_save,
        )
        errorView.setParams(param)
    }

    private fun updateEmptyViewForErrorContent() {
        errorView.setParams(ErrorEmptyView.NetWorkErrorParams.createParam(requireContext(), ::onErrorRetryClick))
    }

    private fun onErrorRetryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Retry reloads from the first page rather than continuing pagination.
        viewModel.load(isRefresh = true)
    }

    private fun updateEmptyViewForNoneLogIn() {
        val param = ErrorEmptyView.NoLoginErrorParams(requireContext(), onClickListener = ::onLogInClick)
        errorView.setParams(param)
    }

    private fun onLogInClick(@Suppress("UNUSED_PARAMETER") view: View) {
        AccountHelper.getInstance().requestLogIn()
    }

    /*********************************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.common_view_refresher_and_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        initObservers()

        // The load starts after the observers are registered, so its first LOADING state reaches
        // the UI.
        viewModel.load(isRefresh = true) // Initial Loading
    }

    override fun onResume() {
        super.onResume()
        view?.requestLayout()
        MySaveLogger.logScreen()
    }

    override fun onNewNavigationArgs(args: Bundle) {
        arguments = args
    }

    override fun onNavigationReselected() {
        // Reselecting this navigation item scrolls the list back to the top.
        recyclerView.backToTop()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            MySaveLogger.logScreen()
        }
    }

    override fun shouldKeepScreenOn() = false
    /*********************************************************************************************/

    companion object {
        /**
         * The number of trailing items left before the end at which the next page is requested.
         */
        private const val LOAD_MORE_THRESHOLD = 5

        /**
         * navigationArgs may be null, leaving the fragment without arguments.
         */
        fun newInstance(navigationArgs: Bundle? = null) = MySaveListFragment().apply {
            arguments = navigationArgs
        }
    }
}
