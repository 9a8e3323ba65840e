/*
 * Hosts the personalised TV video stream in a pull-to-refresh list. onViewCreated builds the
 * player controller, the strategy that loads pages, and the adapter, whose retry and
 * video-completed callbacks lead back into the strategy. The strategy's LiveData then delivers
 * every list through onListChanged to showList. Loading starts with the progress bar shown,
 * scrolling asks the strategy for further pages, and a pull resets the adapter before reloading.
 * The view-bound fields are lateinit and exist only after onViewCreated.
 */
package com.yahoo.mobile.client.android.abu.tv.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig.TaboolaAdUnit
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.navigation.NavigationItemPage
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.TvModule
import com.yahoo.mobile.client.android.abu.tv.canvass.CanvassLauncher
import com.yahoo.mobile.client.android.abu.tv.common.TvTabChildTabImpl
import com.yahoo.mobile.client.android.abu.tv.tvstream.VideoStreamAdapter
import com.yahoo.mobile.client.android.abu.tv.tvstream.VideoStreamViewHolderListener
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.tvstream.strategy.P13NStreamViewModelStrategy
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController

import java.util.concurrent.Executors

/**
 * The "now playing" page of the TV tab: the personalised video stream, playing the video in view,
 * loading further pages as the user scrolls and refreshing on pull.
 */
class TvTabNowPlayingFragment : Fragment(), NavigationItemPage, TaboolaStreamAdProvider {

    /**
     * newInstance replaces this default; it receives navigation args and answers whether the
     * screen stays on.
     */
    private var childTab = TvTabChildTabImpl()

    private lateinit var refresher: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: VideoStreamAdapter
    private lateinit var strategy: P13NStreamViewModelStrategy
    private lateinit var videoStreamPlayerController: AbuVideoStreamPlayerController

    /**
     * These are given to the adapter as taboolaStreamAdProvider: the default start index, no tab
     * index and the video stream unit.
     */
    override val taboolaStartIndex: Int?
        get() = TaboolaConfig.DEFAULT_STREAM_TABOOLA_START_INDEX

    override val taboolaTabIndex: Int?
        get() = null

    override val taboolaAdUnit: TaboolaAdUnit?
        get() = TaboolaConfig.TABOOLA_VIDEO_STREAM_UNIT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_view_refresher_and_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresher = view.findViewById(R.id.refresher)
        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.recyclerView)

        videoStreamPlayerController = AbuVideoStreamPlayerController(viewLifecycleOwner.lifecycle)

        strategy = P13NStreamViewModelStrategy(this, TvModule.tvStreamAdUnits)

        val context = requireContext()
        // The callbacks read strategy only when they run, so a retry tap loads the next page
        // through loadMore and a finished video is reported to the strategy.
        adapter = VideoStreamAdapter(
            videoStreamPlayerController = videoStreamPlayerController,
            viewHolderListener = VideoStreamViewHolderListener(
                context,
                CanvassLauncher { activity },
                onRetryButtonClickedListener = { loadMore() },
                onStreamVideoCompleted = { strategy.onVideoCompleted(it.video) }
            ),
            lifecycle = viewLifecycleOwner.lifecycle,
            spaceId = SpaceIdUtils.getSpaceIdGroup().spaceIdTvNowPlaying,
            taboolaStreamAdProvider = this,
            diffCalcExecutor = Executors.newSingleThreadExecutor()
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Runs on every scroll step and passes the item count and last visible position on; the
        // strategy's loadMoreIfNeed gets to decide whether a page is due.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                loadMore()
            }
        })

        // Resets the adapter first, then reloads; the refresh spinner stops in showList or in the
        // error callback.
        refresher.setOnRefreshListener {
            adapter.resetForRefresh()
            loadStream()
        }

        // Observed with the view's lifecycle owner, so lists that arrive after the view is
        // destroyed are not delivered.
        strategy.observableData.observe(viewLifecycleOwner) { list -> onListChanged(this, list) }

        // Stays shown until the first list arrives or the load fails.
        progressBar.visibility = View.VISIBLE
        loadStream()
    }

    private fun loadStream() {
        // There is no context once the fragment is detached, so the load is skipped then.
        val context = context ?: return
        // The error callback only stops the indicators; a successful load arrives through
        // observableData instead.
        strategy.loadStream(context) {
            refresher.isRefreshing = false
            progressBar.visibility = View.GONE
        }
    }

    private fun loadMore() {
        val context = context ?: return
        // Any other layout manager skips the check, since this call needs LinearLayoutManager for
        // the last visible position.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // No error listener is passed here, so a failed page load leaves the indicators untouched.
        strategy.loadMoreIfNeed(context, adapter.itemCount, layoutManager.findLastVisibleItemPosition(), null)
    }

    private fun showList(list: List<VideoStreamAdapterData>) {
        // Stops both indicators, whether the list came from the first load, a refresh or a further
        // page.
        refresher.isRefreshing = false
        progressBar.visibility = View.GONE
        adapter.submitList(list)
    }

    override fun onNewNavigationArgs(args: Bundle) {
        childTab.onNewNavigationArgs(args)
        // Also kept as arguments, so a recreated fragment gets the latest args.
        arguments = args
    }

    override fun onNavigationReselected() {
        // This can be called before onViewCreated, when recyclerView is not yet set.
        if (::recyclerView.isInitialized) {
            recyclerView.scrollToPosition(0)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) = Unit

    override fun shouldKeepScreenOn(): Boolean = childTab.shouldKeepScreenOn()

    companion object {
        private const val ARGS_STREAM_TYPE = "args_stream_type"
        private const val STREAM_TYPE_P13N = "p13n"

        /**
         * Navigation arguments that open the personalised stream.
         */
        fun createArgsForP13nStream(): Bundle = bundleOf(ARGS_STREAM_TYPE to STREAM_TYPE_P13N)

        // The given childTab takes over from the default one and hears the args at once; null args
        // skip that call.
        fun newInstance(args: Bundle?, childTab: TvTabChildTabImpl) = TvTabNowPlayingFragment().apply {
            arguments = args
            this.childTab = childTab
            args?.let(childTab::onNewNavigationArgs)
        }

        /**
         * Shows a new list of the stream's rows; returns Unit, so it can stand as a one-argument
         * callback.
         */
        @JvmStatic
        fun onListChanged(fragment: TvTabNowPlayingFragment, list: List<*>): Any {
            // The strategy's LiveData is typed List<VideoStreamAdapterData>, so this cast holds
            // for the lists it delivers.
            @Suppress("UNCHECKED_CAST")
            fragment.showList(list as List<VideoStreamAdapterData>)
            return Unit
        }
    }
}
