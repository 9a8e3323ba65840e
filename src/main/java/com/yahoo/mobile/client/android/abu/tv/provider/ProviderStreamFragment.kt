/*
 * Shows one provider's content stream as a toolbar, a swipe-to-refresh layout and a list. The view
 * model is built from the provider id and follow type stored in the fragment arguments, and its
 * state, title and streams LiveData decide which of the progress bar, list or error view is
 * visible. refresh() sets a screen-log flag and asks for an initial load. The first list applied
 * while the state is FIRST_LOAD_COMPLETE logs the screen once, after a delay; after that, onResume
 * and onHiddenChanged log it. Adapter events open a mini browser, an article pager registered for
 * activity results, or a share chooser, and decoration callbacks set spacing and padding by view
 * type.
 */
package com.yahoo.mobile.client.android.abu.tv.provider

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultCallback
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerResultContract
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerSupportedData
import com.yahoo.mobile.client.android.abu.common.article.createNewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.itemdecoration.VerticalSpaceItemDecoration
import com.yahoo.mobile.client.android.abu.common.utils.ScopeHelper
import com.yahoo.mobile.client.android.abu.common.utils.setStatusBarColor
import com.yahoo.mobile.client.android.abu.common.utils.setupCommonToolbar
import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.showBookmarkActionHandledToast
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.utils.showFollowActionHandledToast
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamFragment
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.ProviderStreamAdapter
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.StoryStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.VideoStreamAdapterData
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * Overrides the recyclerView and the taboola properties that StreamFragment reads, and passes
 * itself as taboolaStreamAdProvider to both the view model factory and the adapter.
 */
class ProviderStreamFragment : StreamFragment() {

    companion object {
        private const val KEY_PROVIDER_ID = "key_provider_id"

        /** The error view's retry, routed through a shared click listener: loads the stream again. */
        @JvmStatic
        fun onRetryClicked(fragment: ProviderStreamFragment, view: View?) {
            fragment.refresh()
        }
        private const val KEY_TYPE = "key_type"

        /**
         * The view model delegate reads the provider id and follow type back from this bundle. An
         * instance built with the bare constructor has no arguments, so it falls back to an empty
         * id and FollowType.TV_CHANNEL.
         */
        fun getInstance(providerId: String, type: FollowType): ProviderStreamFragment {
            return ProviderStreamFragment().apply {
                arguments = bundleOf(
                    KEY_PROVIDER_ID to providerId,
                    KEY_TYPE to type
                )
            }
        }

    }

    /**
     * The view model is created lazily on first access, which first happens in onViewCreated, so
     * the arguments are read at that point. It is scoped to this fragment, so it outlives view
     * recreation.
     */
    private val viewModel: ProviderStreamViewModel by viewModels {
        val providerId = arguments?.getString(KEY_PROVIDER_ID) ?: ""
        val type = (arguments?.get(KEY_TYPE) ?: FollowType.TV_CHANNEL) as FollowType
        ProviderStreamViewModel.Factory(
            providerId,
            type,
            yMadLiteFetcher = yMadLiteFetcher,
            taboolaStreamAdProvider = this@ProviderStreamFragment
        )
    }

    private lateinit var toolbar: Toolbar
    private lateinit var refresher: ABUSwipeRefreshLayout
    private lateinit var progress: ProgressBar
    override lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ProviderStreamAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var logger: ProviderStreamLogger
    private lateinit var emptyView: ErrorEmptyView
    /**
     * This flag is true from each refresh() until the first list is applied after
     * FIRST_LOAD_COMPLETE. While it is true, onResume and onHiddenChanged skip logging, so
     * logScreenAfterDelay makes the single screen log for that load.
     */
    private var shouldLogScreenWhenObserveStreamList = true

    /**
     * Activity result registration must happen before the fragment is created, so it is done in
     * the property initializer. The callback takes the recycler view lazily and maps an article
     * uuid back to its list position through indexOfArticle.
     */
    private val newsArticlePagerLauncher: ActivityResultLauncher<NewsArticlePagerLaunchInfo> =
        registerForActivityResult(NewsArticlePagerResultContract(),
            NewsArticlePagerResultCallback(
                lifecycleScope,
                {
                    recyclerView
                },
                { uuid ->
                    indexOfArticle(uuid)
                }
            )
        )

    /**
     * Nothing is logged before the first load completes, which covers the LOADING, EMPTY and ERROR
     * states. The default of false makes callers other than onResume depend on the real lifecycle
     * state.
     */
    private fun logScreenIfNeed(isFromOnResume: Boolean = false) {
        if(viewModel.state.value != ProviderStreamViewModel.State.FIRST_LOAD_COMPLETE) {
            return
        }

        // when called from [onResume], [isFromOnResume] stands in for the lifecycle state check.
        if(isFromOnResume
            || lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) // means the activity is on top, visible to user.
        ) {
            logger.logScreen()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.common_fragment_toolbar_and_refresher_and_recyclerview, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // while [shouldLogScreenWhenObserveStreamList] is set, the screen is logged from the streams observer instead.
        if(!hidden && !shouldLogScreenWhenObserveStreamList) {
            logScreenIfNeed()
        }

        // The controller may play only while the fragment is shown. Hiding the fragment in a
        // transaction clears canPlay.
        videoStreamPlayerController.canPlay = !hidden
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false while the fragment is hidden or detached, so only a resumed fragment
        // that is shown logs here.
        if(isVisible && !shouldLogScreenWhenObserveStreamList) {
            logScreenIfNeed(true)
        }

        videoStreamPlayerController.canPlay = !isHidden
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundResource(R.color.common_bg_stream)

        toolbar = view.findViewById(R.id.toolbar)
        setStatusBarColor(requireContext(), requireActivity().window)

        requireActivity().setupCommonToolbar(toolbar)

        // A swipe runs the same refresh() as the first load. updateStateViews then turns isEnabled
        // and isRefreshing on or off for each state.
        refresher = view.findViewById<ABUSwipeRefreshLayout>(R.id.refresher)
            .apply {
                setOnRefreshListener(::refresh)
                isEnabled = true
            }

        progress = view.findViewById(R.id.progressBar)

        // The adapter reports clicks and load-more through adapterListener, and gets the fragment
        // lifecycle and the shared video controller.
        adapter = ProviderStreamAdapter(
            listener = adapterListener,
            videoStreamPlayerController = videoStreamPlayerController,
            lifecycle = lifecycle,
            taboolaStreamAdProvider = this
        )

        layoutManager = LinearLayoutManager(requireContext())

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = this@ProviderStreamFragment.layoutManager

            addItemDecoration(
                VerticalSpaceItemDecoration(
                    topSpacing = 0.getDpInt(),
                    bottomSpacing = 20.getDpInt(),
                    decorationTopSpacingCalculator = ::getItemTopSpacing,
                    decorationBottomSpacingCalculator = ::getItemBottomSpacing,
                    decorationPaddingCalculator = ::getItemPadding
                )
            )

            // After each scroll this records the top edge of the list on screen, so the video
            // controller knows where the visible area begins. One Rect is reused for every
            // callback.
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    private val rect = Rect()

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        recyclerView.getGlobalVisibleRect(rect)
                        videoStreamPlayerController.screenTopY = rect.top
                    }
                })
            adapter = this@ProviderStreamFragment.adapter
        }

        // The logger needs the assigned recyclerView, and it is also added as a scroll listener.
        logger = ProviderStreamLogger(recyclerView)
        recyclerView.addOnScrollListener(logger)

        emptyView = view.findViewById(R.id.errorView)

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again for a recreated view.
        viewModel.run {
            state.observe(viewLifecycleOwner) { updateStateViews(it) }
            title.observe(viewLifecycleOwner) { setToolbarTitle(it) }
            streams.observe(viewLifecycleOwner) { onStreamsChanged(it) }
        }

        // Each view creation starts a fresh initial load, including a view recreated after the
        // fragment returns from the back stack.
        refresh()
    }

    /**
     * Property initializers run at construction, so this listener exists before onViewCreated
     * passes it to the adapter.
     */
    private val adapterListener = object : ProviderStreamAdapter.EventListener {

        override fun onLoadMoreTriggered() {
            viewModel.loadNext()
        }

        override fun onStoryItemClicked(item: StoryStreamAdapterData) {
            // indexOf returns -1 when the item is not in the adapter's current list.
            logger.logStreamClick(adapter.currentList.indexOf(item))
            // Stories that are not hosted open in the mini browser. Hosted stories go to the
            // article pager, with their URL as the fallback.
            if (!item.streamContent.isHosted) {
                val context = context ?: return
                MiniBrowserActivity.launch(context, item.streamContent.url, true)
            } else {
                openNewsArticlePager(item, item.streamContent.url)
            }
        }

        override fun onStoryItemShareClicked(item: StoryStreamAdapterData) {
            shareUrl(item.streamContent.title, item.streamContent.url)
        }

        override fun onVideoItemClicked(item: VideoStreamAdapterData) {
            logger.logStreamClick(adapter.currentList.indexOf(item))
            openNewsArticlePager(item, item.streamContent.url)
        }

        override fun onVideoItemShareClicked(item: VideoStreamAdapterData) {
            shareUrl(item.streamContent.title, item.streamContent.url)
        }

        override fun onBookmarkButtonClick(
            id: String,
            isUpdatedSuccess: Boolean,
            latestState: BookmarkState
        ) {
            showBookmarkActionHandledToast(activity, latestState, isUpdatedSuccess)
        }

        override fun onFollowButtonClicked(
            context: Context,
            id: String,
            type: FollowType,
            latestState: FollowState,
            isUpdatedSuccess: Boolean,
        ) {
            // This passes the fragment's own context, which is null once the fragment is detached,
            // not the context argument.
            showFollowActionHandledToast(this@ProviderStreamFragment.context, latestState, isUpdatedSuccess)
        }
    }

    /**
     * The launch info is built from the full current stream list. If no list has been posted,
     * nothing happens. If createNewsArticlePagerLaunchInfo returns null, the URL goes to the app's
     * deep-link handler instead.
     */
    private fun openNewsArticlePager(card: NewsArticlePagerSupportedData, fallbackUrl: String) {
        val cards = viewModel.streams.value ?: return
        val info = createNewsArticlePagerLaunchInfo(card, cards, viewModel.pagerLoaderRegistryKey)
        if (info != null) {
            newsArticlePagerLauncher.launch(info)
        } else {
            openUrl(fallbackUrl)
        }
    }

    private fun openUrl(url: String) {
        val context = context ?: return
        CommonModule.app.handleDeepLink(context, url)
    }

    private fun updateStateViews(state: ProviderStreamViewModel.State?) {
        when (state) {
            // With an empty adapter, only the full-screen progress bar shows and swipe is
            // disabled. With items already shown, for example a pull-to-refresh over 10 rows, the
            // list stays visible and the swipe spinner runs instead.
            ProviderStreamViewModel.State.LOADING -> {
                if (adapter.itemCount == 0) {
                    refresher.run {
                        isEnabled = false
                        isRefreshing = false
                    }

                    progress.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    refresher.run {
                        isEnabled = true
                        isRefreshing = true
                    }

                    progress.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }

                emptyView.visibility = View.GONE
            }

            // Every non-loading state stops the swipe spinner and turns swipe back on, so the user
            // can always pull to retry.
            ProviderStreamViewModel.State.FIRST_LOAD_COMPLETE -> {
                refresher.run {
                    isRefreshing = false
                    isEnabled = true
                }

                progress.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE

                emptyView.visibility = View.GONE
            }

            // EMPTY and ERROR both hide the list. They differ only in the parameters given to the
            // shared error view.
            ProviderStreamViewModel.State.EMPTY -> {
                refresher.run {
                    isRefreshing = false
                    isEnabled = true
                }

                progress.visibility = View.GONE
                recyclerView.visibility = View.GONE

                emptyView.run {
                    visibility = View.VISIBLE

                    val text = getString(R.string.tv_provider_stream_no_content)
                    setParams(ErrorEmptyView.EmptyContentErrorParams(text))
                }
            }

            ProviderStreamViewModel.State.ERROR -> {
                refresher.run {
                    isRefreshing = false
                    isEnabled = true
                }

                progress.visibility = View.GONE
                recyclerView.visibility = View.GONE

                emptyView.run {
                    visibility = View.VISIBLE

                    val context = requireContext()
                    setParams(
                        ErrorEmptyView.NetWorkErrorParams.createParam(context, ::onRetryClicked)
                    )
                }
            }

            // A null state is ignored and leaves the views as they are.
            null -> {}
        }
    }

    /**
     * The clicked view is not used; a retry is the same as a pull-to-refresh.
     */
    private fun onRetryClicked(view: View) {
        refresh()
    }

    private fun setToolbarTitle(title: String?) {
        toolbar.title = title
    }

    /**
     * The unit is chosen from the global stream style each time it is read, so a style change
     * takes effect on the next read.
     */
    override val taboolaAdUnit: TaboolaConfig.TaboolaAdUnit
        get() = when (StreamStyleSettings.streamStyle) {
            StreamStyleSettings.StreamStyle.CARD -> TaboolaConfig.TABOOLA_PROVIDER_STREAM_CARD_UNIT
            StreamStyleSettings.StreamStyle.LIST -> TaboolaConfig.TABOOLA_PROVIDER_STREAM_LIST_UNIT
        }

    override val taboolaTabIndex: Int?
        get() = null

    /**
     * The position of the first TABOOLA_AD_ITEM in the current streams. It is -1 when no such row
     * exists and null when no list has been posted.
     */
    override val taboolaStartIndex: Int?
        get() = viewModel.streams.value?.indexOfFirst { it.type == ProviderStreamAdapter.ViewType.TABOOLA_AD_ITEM }

    private fun onStreamsChanged(list: List<ProviderStreamAdapterData>?) {
        // submitList diffs in the background. The commit callback runs only after the new list is
        // applied, so the screen log sees the updated rows.
        adapter.submitList(list) {
           logScreenAfterDelay()
        }
    }

    private fun indexOfArticle(uuid: String): Int {
        // Returns -1 when the list is null, when no row matches, or for rows that are not
        // NewsArticlePagerSupportedData.
        return viewModel.streams.value.orEmpty().indexOfFirst { (it as? NewsArticlePagerSupportedData)?.articleUUID == uuid }
    }

    private fun logScreenAfterDelay(){
        // The flag is cleared before posting, so later submissions such as load-more pages do not
        // log again until the next refresh(). The log itself runs 100 ms later, posted on the
        // recycler view through ScopeHelper.
        if(shouldLogScreenWhenObserveStreamList && viewModel.state.value == ProviderStreamViewModel.State.FIRST_LOAD_COMPLETE) {
            shouldLogScreenWhenObserveStreamList = false
            with(ScopeHelper) {
                recyclerView.postDelayInScope(
                    block = {
                        logger.logScreen()
                    },
                    delayMillis = 100L
                )
            }
        }
    }

    private fun refresh() {
        // The flag is set before loadInit, so the list that this load produces triggers one
        // delayed screen log.
        shouldLogScreenWhenObserveStreamList = true
        viewModel.loadInit()
    }

    /**
     * The provider header gets no top gap; every other row gets 20dp.
     */
    private fun getItemTopSpacing(child: View, parent: RecyclerView): Int {
        val position = parent.getChildAdapterPosition(child)
        val adapter = parent.adapter
        if (adapter != null) {
            val adapterData = adapter.getItemViewType(position)
            if (adapterData == ProviderStreamAdapter.ViewType.PROVIDER_HEADER.ordinal) {
                return 0.getDpInt()
            }
        }

        val spacingBetweenItems = 20.getDpInt()
        return spacingBetweenItems
    }

    private fun getItemBottomSpacing(child: View, parent: RecyclerView): Int {
        val position = parent.getChildAdapterPosition(child)
        val adapter = parent.adapter ?: return 0

        val viewType = adapter.getItemViewType(position)
        // Only story, video, YMAD, YMAD carousel and taboola rows can get a bottom gap; all other
        // types get 0.
        if (viewType != ProviderStreamAdapter.ViewType.STORY_ITEM.ordinal
            && viewType != ProviderStreamAdapter.ViewType.VIDEO_ITEM.ordinal
            && viewType != ProviderStreamAdapter.ViewType.YMAD_ITEM.ordinal
            && viewType != ProviderStreamAdapter.ViewType.YMAD_CAROUSEL_ITEM.ordinal
            && viewType != ProviderStreamAdapter.ViewType.TABOOLA_AD_ITEM.ordinal
        ) {
            return 0
        }

        val nextAdapter = parent.adapter ?: return 0

        // The gap depends on the view type at position - 1. For example, a STORY_ITEM after
        // PROVIDER_HEADER gets 16dp, after a VIDEO_ITEM it gets 12dp, and after a
        // YMAD_CAROUSEL_ITEM it gets 0.
        return when (nextAdapter.getItemViewType(position - 1)) {
            ProviderStreamAdapter.ViewType.PROVIDER_HEADER.ordinal -> 16.getDpInt()
            ProviderStreamAdapter.ViewType.STORY_ITEM.ordinal, ProviderStreamAdapter.ViewType.VIDEO_ITEM.ordinal, ProviderStreamAdapter.ViewType.YMAD_ITEM.ordinal, ProviderStreamAdapter.ViewType.TABOOLA_AD_ITEM.ordinal -> 12.getDpInt()
            else -> 0
        }
    }

    /**
     * Returns [horizontal, vertical]. Story, video, YMAD and taboola rows get 16dp each, and every
     * other type, including the carousel, gets 0.
     */
    private fun getItemPadding(position: Int, child: View, parent: RecyclerView): IntArray {
        val adapter = parent.adapter
        if (adapter != null) {
            val adapterData = adapter.getItemViewType(position)
            if (adapterData == ProviderStreamAdapter.ViewType.STORY_ITEM.ordinal
                || adapterData == ProviderStreamAdapter.ViewType.VIDEO_ITEM.ordinal
                || adapterData == ProviderStreamAdapter.ViewType.YMAD_ITEM.ordinal
                || adapterData == ProviderStreamAdapter.ViewType.TABOOLA_AD_ITEM.ordinal
            ) {
                val horizontalPadding = 16.getDpInt()
                val verticalPadding = 16.getDpInt()

                return intArrayOf(horizontalPadding, verticalPadding)
            }
        }

        return intArrayOf(0, 0)
    }

    /**
     * A null URL makes this a no-op. A null title is passed through as the subject.
     */
    private fun shareUrl(title: String?, url: String?) {
        if (url == null) {
            return
        }

        val context = context ?: return

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/html"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, url)
        }.let { Intent.createChooser(it, context.getString(R.string.common_share_chooser_title)) }
            .apply {
                // The new-task flag is set on the chooser intent returned by createChooser, not on
                // the inner send intent.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

        context.startActivity(shareIntent)
    }
}
