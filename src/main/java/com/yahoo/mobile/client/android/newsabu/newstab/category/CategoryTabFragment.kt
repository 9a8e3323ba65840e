/*
 * Shows one news tab's stream as a vertical list driven by CategoryTabViewModel: each streamList
 * value goes to NewsTabStreamAdapter, or to a network-error view with a retry when it is empty or
 * starts with a loader. Item decorations pick spacing from the class behind each view type, and
 * one scroll listener feeds the parent host, the video player's top edge and a "new content" hint.
 * Refreshes come from pull-to-refresh, the hint, and resume or visibility checks, and most go
 * through the parent host first. Screen logging is gated by a logger flag and the RESUMED state.
 * Views and loggers are bound in onViewCreated, which must run before the lifecycle callbacks
 * below use them.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.category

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
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultCallback
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultContract
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.common.itemdecoration.HorizontalSpaceItemDecoration
import com.yahoo.mobile.client.android.abu.common.itemdecoration.VerticalSpaceItemDecoration
import com.yahoo.mobile.client.android.abu.common.utils.PerformanceUtils
import com.yahoo.mobile.client.android.abu.common.utils.ScopeHelper
import com.yahoo.mobile.client.android.abu.common.utils.backToTop
import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamFragment
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings.StreamStyle
import com.yahoo.mobile.client.android.abu.tv.provider.model.StreamContent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.ads.smads.SponsoredMomentAdsManager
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
import com.yahoo.mobile.client.share.logging.Log

/**
 * Child tab of a host fragment that also provides Taboola placement data to the stream adapter.
 */
class CategoryTabFragment :
    StreamFragment(),
    NewsTabChildTab {
    /**
     * Assigned in onViewCreated; yScrollPosition checks isInitialized so it can be read before the
     * view exists.
     */
    override lateinit var recyclerView: RecyclerView

    /**
     * Homepage uses no tab index (null); every other tab reports its argument index, which is -1
     * when the argument is missing.
     */
    override val taboolaTabIndex: Int?
        get() = if (isHomepage) null else tabIndex
    /**
     * Index of the first TaboolaAd in the current stream, -1 if there is none, or null before the
     * view model has published a list.
     */
    override val taboolaStartIndex: Int?
        get() = viewModel.streamList.value?.indexOfFirst {
            StreamAdapterItem.getClazzFromViewType(it.viewType) == StreamAdapterItem.TaboolaAd::class.java
        }

    /**
     * Four units, picked by stream style and homepage: for example, LIST style on the "topnews"
     * tab gives the homepage list unit, and CARD style on any other tab gives the category card
     * unit.
     */
    override val taboolaAdUnit: TaboolaConfig.TaboolaAdUnit
        get() = when (StreamStyleSettings.streamStyle) {
            StreamStyle.CARD -> if (isHomepage) {
                TaboolaConfig.TABOOLA_HOMEPAGE_STREAM_CARD_UNIT
            } else {
                TaboolaConfig.TABOOLA_CATEGORY_STREAM_CARD_UNIT
            }
            StreamStyle.LIST -> {
                if (isHomepage) {
                    TaboolaConfig.TABOOLA_HOMEPAGE_STREAM_LIST_UNIT
                } else {
                    TaboolaConfig.TABOOLA_CATEGORY_STREAM_LIST_UNIT
                }
            }
        }

    /**
     * Pixel offset the list has scrolled from its top; 0 before the view is created.
     */
    override val yScrollPosition: Int
        get() {
            return if (this::recyclerView.isInitialized) {
                recyclerView.computeVerticalScrollOffset()
            } else {
                0
            }
        }

    /**
     * Handles keep-screen-on and new navigation arguments for this tab.
     */
    private val childTabDelegate = NewsTabChildTabImpl()
    override fun shouldKeepScreenOn(): Boolean = childTabDelegate.shouldKeepScreenOn()
    private lateinit var newsTabStreamAdapter: NewsTabStreamAdapter

    /**
     * Read once from the arguments; falls back to "" when the argument or the bundle is missing.
     */
    private val tabId by lazy {
        arguments?.getString(ARG_KEY_TAB_ID, "") ?: ""
    }
    /**
     * Only the "topnews" tab counts as homepage; this switches performance timing and the Taboola
     * choices above.
     */
    private val isHomepage: Boolean
        get() = tabId == "topnews"
    /**
     * Filled from arguments in onCreate; these defaults remain if no arguments were passed.
     */
    private var tabIndex: Int = -1
    private var spaceId: Long = 0L
    /**
     * The factory lambda also assigns the lateinit widgets field. So widgets exists only after
     * viewModel is first read, which onViewCreated does before any refresh can read widgets.
     */
    private val viewModel: CategoryTabViewModel by viewModels(factoryProducer = {
        widgets = arguments?.getParcelableArrayList<NewsTab.Widget>(ARG_KEY_WIDGETS) ?: emptyList()
        CategoryTabViewModel.Factory(
            tabId,
            widgets,
            SMAdFetcher(SponsoredMomentAdsManager.getNewsStreamAdUnit()),
            yMadLiteFetcher,
            this,
        )
    })
    /**
     * Null when the parent fragment is not a host; then isHostVisible reads true and refresh does
     * nothing.
     */
    private var newsTabChildTabHost: NewsTabChildTabHost? = null
    private lateinit var widgets: List<NewsTab.Widget>
    private lateinit var emptyView: ErrorEmptyView
    private lateinit var progressBar: ProgressBar
    private lateinit var notifyUserAction: NotifyUserAction

    private lateinit var logger: NewsTabLogger
    private lateinit var impressionLogger: NewsTabStreamImpressionLogger
    private lateinit var swipeRefresh: ABUSwipeRefreshLayout

    private val isHostVisible: Boolean
        get() = newsTabChildTabHost?.isPageVisible() ?: true

    /**
     * Scroll offset saved when the hint was last shown; the hint hides once the list has scrolled
     * down a full swipe-layout height past it.
     */
    private var unstoppableNewsContentUpdateHintVisibleYPos: Int = 0
    private lateinit var unstoppableNewsContentUpdateHint: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_newstab_category_tab, container, false)

    /**
     * Homepage cold-start timing starts before super.onCreate so the measurement includes this
     * fragment's creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (isHomepage) PerformanceUtils.onColdStartFreshContentStart()
        super.onCreate(savedInstanceState)

        newsTabChildTabHost = parentFragment as? NewsTabChildTabHost

        // Defaults: tab index -1 and space id 0 if a key is absent.
        arguments?.let {
            tabIndex = it.getInt(ARG_KEY_TAB_INDEX, -1)
            spaceId = it.getLong(ARG_KEY_SPACE_ID, 0L)
        }
    }

    /**
     * Binds views, loggers, the adapter and decorations, then the observers; the hint view is
     * bound before the observers that toggle it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefresh = view.findViewById(R.id.newstab_category_tab_swipe_refresh)
        recyclerView = view.findViewById(R.id.newstab_category_tab_recycler_view)
        emptyView = view.findViewById(R.id.newstab_category_tab_empty_view)
        progressBar = view.findViewById(R.id.newstab_category_tab_progress_bar)
        notifyUserAction = NotifyUserAction(requireContext())

        // Gives the view model the hosting activity before the adapter or observers can trigger
        // loads.
        viewModel.setActivity(requireActivity())

        logger = NewsTabLogger(tabId, spaceId)
        // The impression logger reads the recycler view and view model and is also a scroll
        // listener, so it sees every scroll.
        impressionLogger = NewsTabStreamImpressionLogger(recyclerView, viewModel, spaceId, tabId)
        recyclerView.addOnScrollListener(impressionLogger)

        val listener = StreamAdapterEventListener(
            fragment = this,
            viewModel = viewModel,
            logger = logger,
            impressionLogger = impressionLogger,
            newsArticlePagerLauncher = newsArticlePagerLauncher,
        )
        // Bound to the view lifecycle, not the fragment's, so adapter work stops when the view is
        // destroyed.
        newsTabStreamAdapter = NewsTabStreamAdapter(
            listener = listener,
            videoStreamPlayerController = videoStreamPlayerController,
            lifecycle = viewLifecycleOwner.lifecycle,
            taboolaStreamAdProvider = this,
        )
        recyclerView.adapter = newsTabStreamAdapter

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        // No extra gap above the first item by default, 20dp under the last.
        val topSpacing = 0.getDpInt()
        val bottomSpacing = 20.getDpInt()
        val topAndBottomSpacingDecorator = VerticalSpaceItemDecoration(
            spacingOfFirstTop = topSpacing,
            spacingOfLastBottom = bottomSpacing,
            firstTopSpacingProvider = { view, recyclerView ->
                val firstItemViewType = recyclerView.adapter?.getItemViewType(0)
                    ?: return@VerticalSpaceItemDecoration 0

                val firstItemType = StreamAdapterItem.getClazzFromViewType(firstItemViewType)

                if (firstItemType == StreamAdapterItem.StoryItem::class.java ||
                    firstItemType == StreamAdapterItem.VideoItem::class.java ||
                    firstItemType == StreamAdapterItem.YmSingleAd::class.java ||
                    firstItemType == StreamAdapterItem.YmCarouselAd::class.java ||
                    firstItemType == StreamAdapterItem.TaboolaAd::class.java
                ) {
                    // A first item that is a story, video, single Ym ad, Ym carousel ad or Taboola
                    // ad gets 12dp above it; any other first item, or no adapter, gets 0.
                    12.getDpInt()
                } else {
                    0
                }
            },
            middleSpacingProvider = { view, recyclerView ->
                val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
                val childItemType =
                    recyclerView.adapter?.getItemViewType(childAdapterPosition - 1)
                        ?.let { StreamAdapterItem.getClazzFromViewType(it) }

                val isChildItemAbove = setOf(
                    StreamAdapterItem.TabNtk::class.java,
                    StreamAdapterItem.BreakingNews::class.java,
                    StreamAdapterItem.StoryItem::class.java,
                    StreamAdapterItem.VideoItem::class.java,
                    StreamAdapterItem.SMAd::class.java,
                    StreamAdapterItem.AdMobBannerAd::class.java,
                    StreamAdapterItem.YmSingleAd::class.java,
                    StreamAdapterItem.TaboolaAd::class.java,
                )

                val itemType = recyclerView.adapter?.getItemViewType(childAdapterPosition)
                    ?.let { StreamAdapterItem.getClazzFromViewType(it) }

                val isContentItemType = setOf(
                    StreamAdapterItem.EmbedBlock::class.java,
                    StreamAdapterItem.StoryItem::class.java,
                    StreamAdapterItem.VideoItem::class.java,
                    StreamAdapterItem.SMAd::class.java,
                    StreamAdapterItem.YmSingleAd::class.java,
                    StreamAdapterItem.YmCarouselAd::class.java,
                    StreamAdapterItem.TaboolaAd::class.java,
                )

                if (childItemType in isChildItemAbove) {
                    // The gap above an item depends on the item before it. For example, a
                    // StoryItem after a TabNtk gets 12dp, while a StoryItem after a Shortcuts item
                    // gets 0 because Shortcuts is not in the "above" set.
                    if (itemType in isContentItemType) {
                        12.getDpInt()
                    } else if (itemType == StreamAdapterItem.AdMobBannerAd::class.java) {
                        // An AdMob banner only gets spacing while it is visible.
                        if (view.visibility == View.VISIBLE) {
                            12.getDpInt()
                        } else {
                            0
                        }
                    } else {
                        0
                    }
                } else {
                    0
                }
            },
            horizontalSpacingProvider = { childView, parentView, adapterPosition ->
                val itemType = parentView.adapter?.getItemViewType(adapterPosition)
                    ?.let { StreamAdapterItem.getClazzFromViewType(it) }
                if (itemType == StreamAdapterItem.StoryItem::class.java ||
                    itemType == StreamAdapterItem.VideoItem::class.java ||
                    itemType == StreamAdapterItem.YmSingleAd::class.java ||
                    itemType == StreamAdapterItem.TaboolaAd::class.java
                ) {
                    // Stories, videos, single Ym ads and Taboola ads get 16dp on both sides;
                    // carousels and all other items span the full width.
                    intArrayOf(16.getDpInt(), 16.getDpInt())
                } else {
                    intArrayOf(0, 0)
                }
            },
        )
        // The vertical decoration is added before the horizontal one; each offsets the items
        // separately.
        recyclerView.addItemDecoration(topAndBottomSpacingDecorator)
        val horizontalSpacingDecorator = HorizontalSpaceItemDecoration()
        recyclerView.addItemDecoration(horizontalSpacingDecorator)

        // Runs on every scroll: it reports the offset and delta to the host and updates the
        // player's screen top. It also recomputes hint visibility.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val rect = Rect()
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                newsTabChildTabHost?.onPageScrolled(yScrollPosition, dy)
                // The list's global top y tells the video controller where the visible area starts
                // on screen.
                recyclerView.getGlobalVisibleRect(rect)
                videoStreamPlayerController.screenTopY = rect.top
                updateUnstoppableContentUpdateHintVisibilityIfNeed(dy)
            }

            // Shows the hint when the user scrolls up (dy < 0) while the view model has new
            // content, and remembers the offset. Hides it after a downward scroll of at least the
            // swipe layout's measured height: shown at 1200px with an 1800px layout, it hides at
            // an offset of 3000px or more.
            private fun updateUnstoppableContentUpdateHintVisibilityIfNeed(dy: Int) {
                if (unstoppableNewsContentUpdateHint.isVisible.not()) {
                    if (dy < 0 && viewModel.hasNewContent.value == true) {
                        unstoppableNewsContentUpdateHint.isVisible = true
                        unstoppableNewsContentUpdateHintVisibleYPos = yScrollPosition
                    }
                } else {
                    if (dy > 0) {
                        val distancePassed =
                            yScrollPosition - unstoppableNewsContentUpdateHintVisibleYPos
                        if (distancePassed >= swipeRefresh.measuredHeight) {
                            unstoppableNewsContentUpdateHint.isVisible = false
                        }
                    }
                }
            }
        })

        // Pull-to-refresh enables the pending user notice and skips the next NTK-selected
        // impression, since refreshed data re-selects the NTK page. It logs the pull, then
        // refreshes through the host.
        swipeRefresh.setOnRefreshListener {
            if (isHomepage) {
                PerformanceUtils.onPullToRefreshStart()
            }
            notifyUserAction.enable()
            impressionLogger.shouldSkipNtkSelectedLogFirstTime = true
            logger.logPullToRefresh()
            refresh()
        }
        // Tapping the hint shows the spinner, tells the view model, then scrolls to top and
        // refetches.
        unstoppableNewsContentUpdateHint =
            view.findViewById(R.id.newstab_category_tab_content_update_hint)
        unstoppableNewsContentUpdateHint.setOnClickListener {
            logger.logNewContentUpdateHintClick()
            swipeRefresh.isRefreshing = true
            viewModel.onContentUpdateHintClicked()
            refreshStreamRightAway()
        }

        // Each list update ends loading: it hides the progress bar, runs any pending user notice
        // and stops the refresh spinner.
        viewModel.streamList.observe(viewLifecycleOwner) { list ->
            progressBar.isVisible = false
            notifyUserAction.executeIfNeed()
            swipeRefresh.isRefreshing = false

            // An empty list, or one whose first item is a loader, counts as a failure. The error
            // view's retry hides itself, shows progress and forces a fresh initial load.
            if (list.isEmpty() || list.firstOrNull() is StreamAdapterItem.Loader) {
                emptyView.setParams(
                    ErrorEmptyView.NetWorkErrorParams.createParam(requireContext()) {
                        emptyView.isVisible = false
                        progressBar.isVisible = true
                        viewModel.loadInitWidgets(true, viewLifecycleOwner.lifecycle)
                    },
                )
                emptyView.isVisible = true
                // The flag makes the screen log happen once per refresh cycle, even on the error
                // path.
                if (logger.shouldLogScreenWhenObserveStreamList) {
                    logger.shouldLogScreenWhenObserveStreamList = false
                    logScreen()
                }
            } else {
                (recyclerView.adapter as NewsTabStreamAdapter).submitList(list) {
                    // Log the screen once all initial widgets are loaded.
                    if (logger.shouldLogScreenWhenObserveStreamList && viewModel.isInitWidgetsAllLoaded()) {
                        logger.shouldLogScreenWhenObserveStreamList = false
                        with(ScopeHelper) {
                            recyclerView.postInScope {
                                logScreen()
                            }
                        }
                    }
                }
                emptyView.isVisible = false

                // Homepage content reaching the list ends both the pull-to-refresh and cold-start
                // timings.
                if (isHomepage) {
                    PerformanceUtils.apply {
                        onPullToRefreshEnd()
                        recordColdStartFreshContentTime()
                    }
                }
            }
        }

        // Logs an impression only when the hint goes from hidden to shown, not on repeated true
        // values. It then mirrors the flag onto the view and records the offset, so the scroll
        // hide rule starts here.
        viewModel.hasNewContent.observe(viewLifecycleOwner) { hasNewContent ->
            if (hasNewContent) {
                if (unstoppableNewsContentUpdateHint.isVisible.not()) {
                    logger.logNewContentUpdateHintImpression()
                }
            }
            unstoppableNewsContentUpdateHint.isVisible = hasNewContent

            if (unstoppableNewsContentUpdateHint.isVisible) {
                unstoppableNewsContentUpdateHintVisibleYPos = yScrollPosition
            }
        }
    }

    override fun onBackToTopClicked() {
        recyclerView.backToTop()
    }

    /**
     * Playback and auto-swipe start only when the host page is visible, or there is no host.
     */
    override fun onResume() {
        super.onResume()
        val shouldPlayVideo = isHostVisible
        videoStreamPlayerController.canPlay = shouldPlayVideo
        if (shouldPlayVideo) {
            toggleAutoSwipe(true)
            viewModel.onFragmentVisibilityChange(true)
            refreshStreamIfNeed()
            // While the flag is set the list observer does the logging, so logging here too would
            // double it. The flag bypasses the RESUMED check because an AndroidX fragment's
            // lifecycle is still below RESUMED while onResume runs.
            if (logger.shouldLogScreenWhenObserveStreamList.not()) {
                logScreen(true)
            }
        }
    }

    override fun onPause() {
        // Stops NTK auto-swipe and reports invisibility before the fragment pauses.
        toggleAutoSwipe(false)
        viewModel.onFragmentVisibilityChange(false)
        super.onPause()
    }

    /**
     * Host-driven visibility: it updates the view model, auto-swipe and playback together. When
     * shown, it can refresh and log the screen, but only while resumed and while the observer is
     * not due to log.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        viewModel.onFragmentVisibilityChange(visible)
        toggleAutoSwipe(visible)
        videoStreamPlayerController.canPlay = visible
        if (visible) {
            refreshStreamIfNeed()
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                if (logger.shouldLogScreenWhenObserveStreamList.not()) {
                    logScreen()
                }
            }
        }
    }

    override fun onNavigationReselected() {
        recyclerView.backToTop()
    }

    override fun onNewNavigationArgs(args: Bundle) {
        childTabDelegate.onNewNavigationArgs(args)
    }

    /**
     * Outside onResume this logs only when the lifecycle is RESUMED. It logs the screen, then
     * forces an impression pass over the visible items.
     */
    private fun logScreen(isFromOnResume: Boolean = false) {
        if (!isFromOnResume && !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        logger.logScreen()
        impressionLogger.log(true)
    }

    /**
     * Asks the host to check the widget list for this tab. Id lists are compared in order, so [a,
     * b] versus [b, a] counts as a change and replaces the widgets; equal lists just reload.
     * Either way the next list update logs the screen.
     */
    private fun refresh() {
        newsTabChildTabHost?.checkToRefreshTabListOrWidgets(tabId) { newWidgets ->
            if (widgets.map { it.id } != newWidgets.map { it.id }) {
                // Update UI only if there's a difference between old widget id list and new one
                widgets = newWidgets

                viewModel.updateWidgets(newWidgets, viewLifecycleOwner.lifecycle)
            } else {
                // Reload the stream when the widget list is unchanged
                viewModel.loadInitWidgets(true, viewLifecycleOwner.lifecycle)
            }
            // Log the screen once the refreshed stream list is observed.
            logger.shouldLogScreenWhenObserveStreamList = true
        }
    }

    /**
     * The view model decides whether the stream is stale; only then is it refetched.
     */
    private fun refreshStreamIfNeed() {
        if (viewModel.checkToRefreshStream()) {
            refreshStreamRightAway()
        }
    }

    /**
     * When the list is not at its top, it jumps to position 0 and refreshes through the host on
     * the next frame. When already at the top, it reloads directly without the host's widget
     * check.
     */
    private fun refreshStreamRightAway() {
        // Scroll to top if not reached yet before refetching widgets.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0)
            recyclerView.post {
                refresh()
            }
        } else {
            viewModel.loadInitWidgets(true, viewLifecycleOwner.lifecycle)
        }
    }

    /**
     * Sends a payload-only change to the first TabNtk row with the auto-swipe flag and an optional
     * anchor article id; does nothing when the stream has no NTK row.
     */
    private fun toggleAutoSwipe(shouldAutoSwipe: Boolean, anchorUUID: String? = null) {
        val adapterPosition =
            newsTabStreamAdapter.currentList.indexOfFirst {
                it is StreamAdapterItem.TabNtk
            }
        if (adapterPosition >= 0) {
            newsTabStreamAdapter.notifyItemChanged(
                adapterPosition,
                Bundle().apply {
                    putBoolean(SWIPE_NTK_AUTO, shouldAutoSwipe)
                    putString(ANCHOR_UUID, anchorUUID)
                },
            )
        }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. The callback finds an article's stream index by UUID, giving
     * -1 when the list is null or has no match, and stops NTK auto-swipe anchored at the returned
     * article.
     */
    private val newsArticlePagerLauncher =
        registerForActivityResult(
            NewsArticlePagerResultContract(),
            NewsArticlePagerResultCallback(
                lifecycleScope,
                { recyclerView },
                { targetArticleUUID ->
                    val adapterItemList = viewModel.streamList.value
                    if (adapterItemList == null) {
                        Log.d(TAG, "null list, unable to find index for $targetArticleUUID")
                        -1
                    } else {
                        adapterItemList.indexOfFirst { (it as? NewsArticlePagerSupportedData)?.articleUUID == targetArticleUUID }
                    }
                },
                { articleUUID -> toggleAutoSwipe(false, articleUUID) },
            )
        )

    companion object {
        private const val TAG = "CategoryTabFragment"

        /** A tap on the content-update hint: the same refresh as the hint's own click listener. */
        @JvmStatic
        fun onContentUpdateHintClick(fragment: CategoryTabFragment, view: View?) {
            fragment.logger.logNewContentUpdateHintClick()
            fragment.swipeRefresh.isRefreshing = true
            fragment.viewModel.onContentUpdateHintClicked()
            fragment.refreshStreamRightAway()
        }
        // Keys of the payload bundle sent to the NTK row in toggleAutoSwipe.
        private const val ANCHOR_UUID = "should_ntk_anchor_uuid"
        private const val SWIPE_NTK_AUTO = "should_ntk_auto_swipe"

        // Argument keys read in onCreate, by the tabId delegate and by the view model factory.
        private const val ARG_KEY_TAB_ID = "arg_key_tab_id"
        private const val ARG_KEY_TAB_INDEX = "arg_key_tab_index"
        private const val ARG_KEY_WIDGETS = "arg_key_widgets"
        private const val ARG_KEY_SPACE_ID = "arg_space_id"
        // Only way shown here to build the fragment with the arguments that tabId, isHomepage,
        // tabIndex, spaceId and the view model factory read.
        fun newInstance(
            tabId: String,
            tabIndex: Int,
            widgets: List<NewsTab.Widget>,
            spaceId: Long
        ): CategoryTabFragment {
            val fragment = CategoryTabFragment()
            fragment.arguments = bundleOf(
                ARG_KEY_TAB_ID to tabId,
                ARG_KEY_TAB_INDEX to tabIndex,
                ARG_KEY_WIDGETS to widgets,
                ARG_KEY_SPACE_ID to spaceId,
            )
            return fragment
        }
    }

    /**
     * Adds logging and paging to the shared adapter event handling. Each override first runs the
     * base behaviour, then logs or loads through the view model and loggers given here.
     */
    internal class StreamAdapterEventListener(
        fragment: Fragment,
        private val viewModel: CategoryTabViewModel,
        private val logger: NewsTabLogger,
        private val impressionLogger: NewsTabStreamImpressionLogger,
        newsArticlePagerLauncher: ActivityResultLauncher<NewsArticlePagerLaunchInfo>,
    ) : NewsTabStreamAdapterEventListener(
        fragment = fragment,
        streamList = viewModel.streamList,
        streamLoaderRegistryKey = viewModel.categoryStreamLoaderRegistryKey,
        breakingNewsLoaderRegistryKey = viewModel.breakingNewsLoaderRegistryKey,
        newsArticlePagerLauncher = newsArticlePagerLauncher,
    ) {
        /**
         * Logs a click with the item's stream position, as computed by the view model.
         */
        private fun logItemClicked(item: StreamAdapterItem, streamContent: StreamContent) {
            logger.logItemClick(
                adapterItem = item,
                streamContent = streamContent,
                streamItemPosition = viewModel.getStreamItemPosition(item, streamContent),
            )
        }

        override fun onBreakingNewsClicked(item: StreamAdapterItem.BreakingNews.Item, index: Int) {
            super.onBreakingNewsClicked(item, index)
            logger.logBreakingNewsClick(index)
        }

        /**
         * Reaching the list end asks the view model for the next widget.
         */
        override fun onLoadMoreTriggered() {
            super.onLoadMoreTriggered()
            viewModel.loadNextWidget()
        }

        override fun onVideoItemClicked(item: StreamAdapterItem.VideoItem) {
            super.onVideoItemClicked(item)
            logItemClicked(item, item.streamContent)
        }

        override fun onStoryItemClicked(item: StreamAdapterItem.StoryItem) {
            super.onStoryItemClicked(item)
            logItemClicked(item, item.streamContent)
        }

        override fun onShortcutsItemClicked(
            widgetId: String?,
            itemIndex: Int,
            item: StreamAdapterItem.Shortcuts.Item,
        ) {
            super.onShortcutsItemClicked(widgetId, itemIndex, item)
            logger.logShortcutItemClicked(item, itemIndex)
        }

        /**
         * Uses the widget index of the first NTK-style item as the vertical position, 0 when there
         * is none; a null experiment id is logged as "".
         */
        override fun onTabNtkClicked(ntkItem: StreamAdapterItem.NtkItem, index: Int, expId: String?) {
            super.onTabNtkClicked(ntkItem, index, expId)
            val viewPagerVerticalWidgetPosition =
                viewModel.streamList.value?.firstOrNull {
                    it.widgetPresentationStyle == NewsTab.Widget.PresentationStyle.Ntk
                }?.widgetIndex
                    ?: 0
            logger.logNtkClick(ntkItem, index, viewPagerVerticalWidgetPosition, expId.orEmpty())
        }

        /**
         * The current NTK page is always recorded. The first selection after a pull-to-refresh is
         * skipped once. Otherwise impressions are uploaded for the TabNtk row, and NO_POSITION
         * (-1) filters out a stream without one.
         */
        override fun onTabNtkSelected(
            ntkItem: StreamAdapterItem.NtkItem,
            index: Int,
            expId: String?,
            rid: String?,
        ) {
            super.onTabNtkSelected(ntkItem, index, expId, rid)
            impressionLogger.currentNtkPageIndex = index
            if (impressionLogger.shouldSkipNtkSelectedLogFirstTime) {
                impressionLogger.shouldSkipNtkSelectedLogFirstTime = false
                return
            }
            viewModel.streamList.value?.indexOfFirst { it is StreamAdapterItem.TabNtk }
                ?.takeIf { it != RecyclerView.NO_POSITION }
                ?.let {
                    impressionLogger.upload(it)
                }
        }

        /**
         * Logs the swipe after the base handling.
         */
        override fun onTabNtkSwiped() {
            super.onTabNtkSwiped()
            logger.logNtkSwipe()
        }
    }
}
