/*
 * Shows a followed-news stream as a child tab of a news tab host, using a RecyclerView fed by the
 * streamList LiveData of FollowTabViewModel, with swipe-to-refresh, a progress bar and an error or
 * empty view. newInstance stores the arguments. onCreate reads the tab id, index and space id, and
 * the widget list is read only when the view model is first built. onViewCreated builds the
 * loggers, adapter, spacing decorations and scroll listeners, then observes streamList, and
 * onStreamListChanged either shows the error view or submits the list to the adapter. Loading
 * starts from onResume or onVisibilityChanged only while the host page is visible. The screen log
 * fires either at once or after the next list update, depending on
 * logger.shouldLogScreenWhenObserveStreamList.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.follow

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultCallback
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultContract
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.common.itemdecoration.HorizontalSpaceItemDecoration
import com.yahoo.mobile.client.android.abu.common.itemdecoration.VerticalSpaceItemDecoration
import com.yahoo.mobile.client.android.abu.common.utils.ScopeHelper
import com.yahoo.mobile.client.android.abu.common.utils.backToTop
import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamFragment
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.NewsTabStreamAdapter
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.NewsTabStreamAdapterEventListener
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.common.NewsTabChildTab
import com.yahoo.mobile.client.android.newsabu.newstab.common.NewsTabChildTabHost
import com.yahoo.mobile.client.android.newsabu.newstab.common.NewsTabChildTabImpl
import com.yahoo.mobile.client.android.newsabu.newstab.common.NotifyUserAction
import com.yahoo.mobile.client.android.newsabu.newstab.logger.NewsTabLogger
import com.yahoo.mobile.client.android.newsabu.newstab.logger.NewsTabStreamImpressionLogger
import com.yahoo.mobile.client.android.newsabu.newstab.model.NewsTab

class FollowTabFragment :
    StreamFragment(),
    NewsTabChildTab {

    // FOLLOW tab data
    private var tabId = ""
    /**
     * Stays -1 when the argument is missing, and is reported unchanged through taboolaTabIndex.
     */
    private var tabIndex = -1
    /**
     * Stays 0 when the argument is missing, and is passed to both loggers in onViewCreated.
     */
    private var spaceId = 0L
    /**
     * Assigned only inside the viewModels factory lambda, so it is uninitialized until viewModel
     * is first accessed.
     */
    private lateinit var widgets: List<NewsTab.Widget>

    // UI
    private lateinit var swipeRefresh: ABUSwipeRefreshLayout
    /**
     * Overrides the base property and is bound in onViewCreated, so any read before that throws;
     * yScrollPosition guards against this.
     */
    override lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: ErrorEmptyView
    private lateinit var progressBar: ProgressBar

    // Tasks
    private lateinit var notifyUserAction: NotifyUserAction
    /**
     * Receives new navigation arguments and answers shouldKeepScreenOn for this tab.
     */
    private val childTabDelegate = NewsTabChildTabImpl()

    // ViewModel
    private val viewModel: FollowTabViewModel by viewModels {
        // The factory lambda runs once, on the first access to viewModel. It calls requireContext,
        // so that access must come after the fragment is attached. A missing widget list becomes
        // an empty list.
        widgets = arguments?.getParcelableArrayList<NewsTab.Widget>(ARG_KEY_WIDGETS).orEmpty()
        FollowTabViewModel.Factory(requireContext(), widgets, yMadLiteFetcher, this)
    }

    // Host
    private var newsTabChildTabHost: NewsTabChildTabHost? = null

    // Adapter
    private lateinit var newslandStreamAdapter: NewsTabStreamAdapter

    // Logger
    private lateinit var logger: NewsTabLogger
    private lateinit var impressionLogger: NewsTabStreamImpressionLogger

    // Sign In
    private val accountHelper: AccountHelper by lazy { AccountHelper.getInstance() }
    /**
     * Lazy, so addAccountsListener and removeAccountsListener receive the same object; removing a
     * different instance would leave the first one registered.
     */
    private val accountListener: AccountHelper.AccountsListener by lazy {
        object : AccountHelper.AccountsListener {
            override fun onActiveAccountChanged(
                previousGuid: String?,
                currentGuid: String?
            ) {
                // Any change of active account, including sign-in and sign-out, pushes the new
                // login state to the view model.
                updateLoginStatus()
            }
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started. The lambdas read recyclerView and viewModel only when the
     * result callback runs, not at construction time.
     */
    private val newsArticlePagerLauncher = registerForActivityResult(
        NewsArticlePagerResultContract(),
        NewsArticlePagerResultCallback(
            lifecycleScope,
            { recyclerView },
            { uuid ->
                // Stream position of the article, or -1 if it is not in the list
                (viewModel.streamList.value ?: emptyList()).indexOfFirst { streamAdapterItem ->
                    when (streamAdapterItem) {
                        is NewsArticlePagerSupportedData -> streamAdapterItem.articleUUID
                        else -> null
                    } == uuid
                }
            }
        )
    )

    /**
     * Supplies the index read from ARG_KEY_TAB_INDEX.
     */
    override val taboolaTabIndex: Int
        get() = tabIndex

    /**
     * Returns 0 before onViewCreated binds recyclerView, so the host can ask for the offset at any
     * time.
     */
    override val yScrollPosition: Int
        get() = when {
            ::recyclerView.isInitialized -> recyclerView.computeVerticalScrollOffset()
            else -> 0
        }

    /**
     * Gives the position of the first Taboola ad, -1 if there is none, or null before the list has
     * a value. For example, the list [WidgetHeader, StoryItem, TaboolaAd] gives 2.
     */
    override val taboolaStartIndex: Int?
        get() = viewModel.streamList.value?.indexOfFirst { streamAdapterItem ->
            StreamAdapterItem.getClazzFromViewType(streamAdapterItem.viewType) ==
                StreamAdapterItem.TaboolaAd::class.java
        }

    override val taboolaAdUnit: TaboolaConfig.TaboolaAdUnit
        get() {
            // The when is exhaustive over the stream styles, so adding a style needs a new branch
            // here.
            return when (StreamStyleSettings.streamStyle) {
                StreamStyleSettings.StreamStyle.CARD -> TaboolaConfig.TABOOLA_CATEGORY_STREAM_CARD_UNIT
                StreamStyleSettings.StreamStyle.LIST -> TaboolaConfig.TABOOLA_CATEGORY_STREAM_LIST_UNIT
            }
        }

    /**
     * Treated as visible when the parent is not a NewsTabChildTabHost, so the tab can still load
     * and log on its own.
     */
    private val isHostVisible: Boolean get() = newsTabChildTabHost?.isPageVisible() ?: true

    private fun logScreen(isFromOnResume: Boolean = false) {
        // While onResume runs, the fragment lifecycle has not yet reached RESUMED, so onResume
        // passes true to skip the state check.
        if (isFromOnResume || lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            logger.logScreen()
            impressionLogger.log(true)
        }
    }

    private fun updateLoginStatus() {
        viewModel.updateLoginStatus()
    }

    override fun onBackToTopClicked() {
        recyclerView.backToTop()
    }

    // region onXXX
    override fun onCreate(savedInstanceState: Bundle?) {
        // The host is looked up in onCreate so it is known before any visibility or scroll
        // callback uses it.
        super.onCreate(savedInstanceState)

        // Get host
        newsTabChildTabHost = parentFragment as? NewsTabChildTabHost

        // Get data arguments
        arguments?.let {
            // Each value falls back to its default when the key is absent.
            tabIndex = it.getInt(ARG_KEY_TAB_INDEX, -1)
            tabId = it.getString(ARG_KEY_TAB_ID, "")
            spaceId = it.getLong(ARG_KEY_SPACE_ID, 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_newstab_follow_tab, container, false)
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bind views
        swipeRefresh = view.findViewById(R.id.newstab_follow_tab_swipe_refresh)
        // The view IDs must exist in fragment_newstab_follow_tab, or findViewById returns null for
        // these non-null fields.
        recyclerView = view.findViewById(R.id.newstab_follow_tab_recycler_view)
        emptyView = view.findViewById(R.id.newstab_follow_tab_empty_view)
        progressBar = view.findViewById(R.id.newstab_follow_tab_progress_bar)

        // Tasks
        notifyUserAction = NotifyUserAction(requireContext())

        recyclerView.apply {
            // Logger
            logger = NewsTabLogger(tabId, spaceId)
            // The impression logger is created before the adapter because the event listener needs
            // it. It is also added as a scroll listener so impressions follow scrolling.
            impressionLogger = NewsTabStreamImpressionLogger(this, viewModel, spaceId, tabId)
            addOnScrollListener(impressionLogger)

            // Adapter
            newslandStreamAdapter = NewsTabStreamAdapter(
                StreamAdapterEventListener(
                    this@FollowTabFragment,
                    viewModel,
                    logger,
                    impressionLogger,
                    newsArticlePagerLauncher
                ),
                videoStreamPlayerController,
                viewLifecycleOwner.lifecycle,
                this@FollowTabFragment
            )
            // onStreamListChanged casts recyclerView.adapter back to NewsTabStreamAdapter, so this
            // adapter must not be replaced.
            adapter = newslandStreamAdapter

            // LayoutManager
            layoutManager = LinearLayoutManager(context)

            // Animator
            itemAnimator = null

            // ItemDecoration
            addItemDecoration(
                VerticalSpaceItemDecoration(
                    getDpInt(20),
                    getDpInt(0),
                    getDpInt(20),
                    // No top spacing when the list starts with a widget header
                    { _, parent ->
                        val streamAdapter = parent.adapter
                        // Only the item at adapter position 0 is inspected to choose the top
                        // spacing.
                        if (streamAdapter != null &&
                            StreamAdapterItem.getClazzFromViewType(streamAdapter.getItemViewType(0)) ==
                            StreamAdapterItem.WidgetHeader::class.java
                        ) {
                            // A leading WidgetHeader gets no top space.
                            0
                        } else {
                            // Any other first item gets 20 dp of top space.
                            getDpInt(20)
                        }
                    },
                    // Spacing between two consecutive content cards
                    { child, parent ->
                        val position = parent.getChildAdapterPosition(child)
                        // Space is added only when both the previous item and this item are
                        // content cards. For example, a StoryItem followed by a YmCarouselAd gets
                        // 12 dp, but a YmCarouselAd followed by a StoryItem gets 0, because a
                        // carousel is accepted only as the current item.
                        parent.adapter?.let { streamAdapter ->
                            when (StreamAdapterItem.getClazzFromViewType(streamAdapter.getItemViewType(position - 1))) {
                                StreamAdapterItem.StoryItem::class.java,
                                StreamAdapterItem.VideoItem::class.java,
                                StreamAdapterItem.YmSingleAd::class.java,
                                StreamAdapterItem.TaboolaAd::class.java -> parent.adapter?.let { currentAdapter ->
                                    when (StreamAdapterItem.getClazzFromViewType(currentAdapter.getItemViewType(position))) {
                                        StreamAdapterItem.StoryItem::class.java,
                                        StreamAdapterItem.VideoItem::class.java,
                                        StreamAdapterItem.YmSingleAd::class.java,
                                        StreamAdapterItem.YmCarouselAd::class.java,
                                        StreamAdapterItem.TaboolaAd::class.java -> getDpInt(12)
                                        else -> 0
                                    }
                                }
                                else -> 0
                            }
                        } ?: 0
                    },
                    // Side paddings of content cards
                    horizontalSpacingProvider = { _, parent, position ->
                        val streamAdapter = parent.adapter
                        if (streamAdapter != null) {
                            // Content cards get 16 dp on each side. Carousels, headers and loaders
                            // get 0 and fill the width.
                            when (StreamAdapterItem.getClazzFromViewType(streamAdapter.getItemViewType(position))) {
                                StreamAdapterItem.StoryItem::class.java,
                                StreamAdapterItem.VideoItem::class.java,
                                StreamAdapterItem.YmSingleAd::class.java,
                                StreamAdapterItem.TaboolaAd::class.java -> intArrayOf(getDpInt(16), getDpInt(16))
                                else -> intArrayOf(0, 0)
                            }
                        } else {
                            intArrayOf(0, 0)
                        }
                    }
                )
            )
            // Added after the vertical decoration, so its offsets are applied after the vertical
            // ones.
            addItemDecoration(HorizontalSpaceItemDecoration())

            // OnScrollListener
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    // One Rect is reused for every scroll event instead of allocating a new one
                    // each time.
                    private val rect = Rect()

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Passes both the total offset and this step's delta to the host, for
                        // example to react to scroll direction.
                        newsTabChildTabHost?.onPageScrolled(yScrollPosition, dy)
                        recyclerView.getGlobalVisibleRect(rect)
                        // Gives the video controller the window-space top of the list's visible
                        // area on every scroll.
                        videoStreamPlayerController.screenTopY = rect.top
                    }
                }
            )
        }

        // Pull-to-refresh forces a reload; the spinner is cleared when the next list arrives.
        swipeRefresh.setOnRefreshListener { onPullToRefresh() }

        // Load sign-in status
        updateLoginStatus()

        // Add account listener
        accountHelper.addAccountsListener(accountListener)

        // Load data
        viewModel.streamList.observe(
            viewLifecycleOwner,
            ::onStreamListChanged
        )
    }

    /**
     * Reselecting the navigation item scrolls to the top, the same as the back-to-top button.
     */
    override fun onNavigationReselected() {
        recyclerView.backToTop()
    }

    override fun onNewNavigationArgs(args: Bundle) {
        childTabDelegate.onNewNavigationArgs(args)
    }

    override fun onResume() {
        super.onResume()

        // Read once so the playback permission and the load decision use the same value.
        val hostVisible = isHostVisible

        // Playback is allowed only while the host page is visible
        videoStreamPlayerController.canPlay = hostVisible

        // Runs on every resume while visible; whether a repeat call fetches again is decided by
        // the view model.
        if (hostVisible) {
            // Load data when page being viewed
            viewModel.loadInitWidgets()

            // Log screen if not triggered already
            if (!logger.shouldLogScreenWhenObserveStreamList) {
                // While the flag is set, the screen log waits for the next stream list instead of
                // firing here.
                logScreen(true)
            }
        }
    }

    /**
     * Called by the host when this tab's page is shown or hidden, which can happen before or after
     * resume.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        // Update canPlay according to the visibility
        videoStreamPlayerController.canPlay = visible
        if (visible) {
            // Load data when page being viewed
            viewModel.loadInitWidgets()
            // If the tab becomes visible before it is resumed, onResume does the logging later.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Log screen if not triggered already
                if (!logger.shouldLogScreenWhenObserveStreamList) {
                    logScreen()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Matches the addAccountsListener call in onViewCreated, so each view creation registers
        // the listener once and each destroyed view unregisters it.
        accountHelper.removeAccountsListener(accountListener)
        super.onDestroyView()
    }

    override fun shouldKeepScreenOn(): Boolean {
        return childTabDelegate.shouldKeepScreenOn()
    }
    // endregion

    // region SwipeRefresh
    private fun onPullToRefresh() {
        // Execute user action while on pull to refresh
        notifyUserAction.enable()
        // Set before the reload so the impression logger can treat the first selection log after a
        // refresh differently.
        impressionLogger.shouldSkipNtkSelectedLogFirstTime = true
        logger.logPullToRefresh()
        // Defers the screen log to the list that the refresh delivers, and stops onResume and
        // onVisibilityChanged from logging at once.
        logger.shouldLogScreenWhenObserveStreamList = true

        // isRefresh = true asks for a fresh first page rather than reusing loaded widgets.
        viewModel.loadInitWidgets(isRefresh = true)
    }
    // endregion

    // region Stream
    private fun onStreamListChanged(list: List<StreamAdapterItem>) {
        // Every delivery, whether content or error, ends the loading indicators.
        progressBar.isVisible = false
        notifyUserAction.executeIfNeed()
        swipeRefresh.isRefreshing = false

        // A list that starts with a Loader counts as having no content, so the error view is
        // shown. Otherwise the list is submitted, and the screen log waits for the commit
        // callback.
        if (list.isEmpty() || list.firstOrNull() is StreamAdapterItem.Loader) {
            // Signed-in users get a network-error view with retry, and signed-out users get a
            // login prompt.
            if (AccountHelper.getInstance().isUserLoggedIn) {
                emptyView.setParams(
                    ErrorEmptyView.NetWorkErrorParams.createParam(
                        requireContext(),
                        ::onRetryClicked
                    )
                )
            } else {
                emptyView.setParams(
                    ErrorEmptyView.NoLoginErrorParams(
                        requireContext(),
                        R.drawable.img_empty_save,
                        onClickListener = { AccountHelper.getInstance().requestLogIn() }
                    )
                )
            }
            // The empty view covers the list while it is visible.
            emptyView.isVisible = true

            // No list commit follows in this branch, so a pending screen log is sent here and the
            // flag is cleared.
            if (logger.shouldLogScreenWhenObserveStreamList) {
                logger.shouldLogScreenWhenObserveStreamList = false
                logScreen()
            }
        } else {
            (recyclerView.adapter as NewsTabStreamAdapter).submitList(list) { logScreenOnListCommitted() }
            emptyView.isVisible = false
        }
    }

    /**
     * Runs as the submitList commit callback. Clearing the flag first means only the first commit
     * after a refresh logs.
     */
    private fun logScreenOnListCommitted() {
        if (logger.shouldLogScreenWhenObserveStreamList) {
            logger.shouldLogScreenWhenObserveStreamList = false
            with(ScopeHelper) {
                // Posting to the recycler view delays the log until after the new items are laid
                // out, so the impression log sees them.
                recyclerView.postInScope { logScreen() }
            }
        }
    }

    /**
     * The clicked view is not used; a retry shows the progress bar and forces a refresh.
     */
    private fun onRetryClicked(view: View) {
        progressBar.isVisible = true
        emptyView.isVisible = false
        viewModel.loadInitWidgets(isRefresh = true)
    }
    // endregion

    class StreamAdapterEventListener(
        fragment: Fragment,
        private val viewModel: FollowTabViewModel,
        private val logger: NewsTabLogger,
        private val impressionLogger: NewsTabStreamImpressionLogger,
        newsArticlePagerLauncher: ActivityResultLauncher<NewsArticlePagerLaunchInfo>
    ) : NewsTabStreamAdapterEventListener(
        fragment,
        viewModel.streamList,
        viewModel.followStreamLoaderRegistryKey,
        newsArticlePagerLauncher = newsArticlePagerLauncher
    ) {

        /**
         * Uses the view model's position for the item, so the logged index matches the stream data
         * rather than the adapter row.
         */
        private fun logItemClicked(item: StreamAdapterItem, streamContent: StreamContent) {
            val streamItemPosition = viewModel.getStreamItemPosition(item, streamContent)
            logger.logItemClick(item, streamContent, streamItemPosition)
        }

        /**
         * After the base handling, asks the view model to load the next page.
         */
        override fun onLoadMoreTriggered() {
            super.onLoadMoreTriggered()
            viewModel.loadNextPage()
        }

        /**
         * The base handling runs first, then the click is logged with its stream position.
         */
        override fun onStoryItemClicked(item: StreamAdapterItem.StoryItem) {
            super.onStoryItemClicked(item)
            logItemClicked(item, item.streamContent)
        }

        /**
         * Same order as for story items: base handling, then the click log.
         */
        override fun onVideoItemClicked(item: StreamAdapterItem.VideoItem) {
            super.onVideoItemClicked(item)
            logItemClicked(item, item.streamContent)
        }
    }

    companion object {
        /**
         * These keys are shared by newInstance and the readers in onCreate and the viewModels
         * factory, so they must stay in step.
         */
        private const val ARG_KEY_TAB_ID = "arg_key_tab_id"
        private const val ARG_KEY_TAB_INDEX = "arg_key_tab_index"
        private const val ARG_KEY_WIDGETS = "arg_key_widgets"
        private const val ARG_KEY_SPACE_ID = "arg_key_space_id"

        /**
         * Passing values through arguments rather than the constructor lets them survive when the
         * system recreates the fragment.
         */
        fun newInstance(tabId: String, tabIndex: Int, widgets: List<NewsTab.Widget>, spaceId: Long) =
            FollowTabFragment().apply {
                arguments = bundleOf(
                    ARG_KEY_TAB_ID to tabId,
                    ARG_KEY_TAB_INDEX to tabIndex,
                    ARG_KEY_WIDGETS to widgets,
                    ARG_KEY_SPACE_ID to spaceId
                )
            }
    }
}
