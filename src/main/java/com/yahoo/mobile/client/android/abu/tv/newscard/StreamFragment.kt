/*
 * Base fragment for a news stream list. When its view is created, it sets up ads and muted video,
 * then reacts to stream style changes. Ad setup uses either the Taboola path or a YMAd fetcher,
 * depending on the config flag. The style observer makes the same choice, so ads follow the
 * current card or list style.
 */
package com.yahoo.mobile.client.android.abu.tv.newscard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.taboolaStreamAdManager
import com.yahoo.mobile.client.android.abu.common.ad.YMadLiteFetcher
import com.yahoo.mobile.client.android.abu.common.utils.ScopeHelper
import com.yahoo.mobile.client.android.abu.tv.TvModule
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings.StreamStyle
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController
import java.lang.ref.WeakReference

abstract class StreamFragment : Fragment(), TaboolaStreamAdProvider {
    var yMadLiteFetcher: YMadLiteFetcher? = null
    abstract var recyclerView: RecyclerView

    /**
     * Assigned in initVideo, so reading it before onViewCreated throws.
     */
    lateinit var videoStreamPlayerController: AbuVideoStreamPlayerController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both init steps need viewLifecycleOwner, which exists only from onViewCreated on.
        initAds()
        initVideo()

        // The LiveData already holds the stored style, so the observer runs once for each new view
        // even without a change.
        StreamStyleSettings.streamStyleChangeLiveData.observe(viewLifecycleOwner) { style ->
            // Update ads
            if (ConfigCenter.isTaboolaAdsEnable) {
                taboolaStreamAdManager().invoke()?.refreshAds()
            } else {
                // This is null when Taboola is enabled or the context was missing, and then the
                // update is skipped.
                yMadLiteFetcher?.updateConfig(
                    getYmAdUnitIds(style),
                    getYmAdCarouselEnabled(style)
                )
            }

            // Remember the first visible position before refresh
            val firstVisiblePosition =
                (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                    ?: 0

            // Trigger refresh, then scroll back to the remembered position
            recyclerView.adapter = recyclerView.adapter
            with(ScopeHelper) {
                // The delay lets the new layout happen before scrolling. With offset 0, if item 12
                // was first visible, it returns to the top edge.
                recyclerView.postDelayInScope(
                    block = {
                        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                            firstVisiblePosition,
                            0
                        )
                    },
                    delayMillis = 500
                )
            }
        }
    }

    private fun initAds() {
        if (ConfigCenter.isTaboolaAdsEnable) {
            // No need for YMAd.
            return
        }

        // Init YMAd
        val context = context ?: return
        yMadLiteFetcher = YMadLiteFetcher(
            viewLifecycleOwner.lifecycle,
            context,
            getYmAdUnitIds(StreamStyleSettings.streamStyle),
            getYmAdCarouselEnabled(StreamStyleSettings.streamStyle)
        )
    }

    private fun initVideo() {
        // Sound starts muted, and the weak reference lets the controller point at this fragment
        // without keeping it alive.
        videoStreamPlayerController = AbuVideoStreamPlayerController(viewLifecycleOwner.lifecycle)
        videoStreamPlayerController.isMuted = true
        videoStreamPlayerController.fragmentRef = WeakReference(this)
    }

    /**
     * The when covers every enum value, so adding a style won't compile until it gets a branch
     * here.
     */
    private fun getYmAdUnitIds(style: StreamStyle) = when (style) {
        StreamStyle.CARD -> TvModule.newsStreamCardAdUnits
        StreamStyle.LIST -> TvModule.newsStreamListAdUnits
    }

    private fun getYmAdCarouselEnabled(style: StreamStyle) = when (style) {
        // The ad carousel is used only in card style.
        StreamStyle.CARD -> true
        StreamStyle.LIST -> false
    }
}
