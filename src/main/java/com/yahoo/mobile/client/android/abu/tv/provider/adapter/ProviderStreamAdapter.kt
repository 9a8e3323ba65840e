/*
 * Supplies the rows of a provider's stream in a RecyclerView and diffs submitted
 * ProviderStreamAdapterData lists with ProviderStreamDiffCallback. Each item's type ordinal
 * becomes its view type, and onCreateViewHolder maps that back to a ViewType. For story, video and
 * single-ad rows, it picks a list or card holder from the stream style captured at construction.
 * onBindViewHolder casts the item to the data class its holder expects and, near the end of the
 * list, asks the listener to load more. Recycled card video holders get their own onViewRecycled
 * call.
 */
package com.yahoo.mobile.client.android.abu.tv.provider.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdView
import com.yahoo.mobile.client.android.abu.common.viewholder.LoadingItemViewHolder
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderInfoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.ProviderStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.StoryStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.TaboolaAd
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.VideoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.YmCarouselAd
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.adapterdata.YmSingleAd
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderInfoViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamListStoryViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamListVideoViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamListYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamStoryViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamTaboolaStreamAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamVideoViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamYmAdCarouselViewHolder
import com.yahoo.mobile.client.android.abu.tv.provider.adapter.viewmolder.ProviderStreamYmAdViewHolder
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController

class ProviderStreamAdapter(
    val listener: EventListener,
    private val videoStreamPlayerController: AbuVideoStreamPlayerController,
    private val lifecycle: Lifecycle? = null,
    private val taboolaStreamAdProvider: TaboolaStreamAdProvider
) :
    ListAdapter<ProviderStreamAdapterData, RecyclerView.ViewHolder>(ProviderStreamDiffCallback()) {

    /**
     * Read once when the adapter is built; onCreateViewHolder uses this copy, so holder layouts
     * follow the style in effect at construction.
     */
    private var streamStyle = StreamStyleSettings.streamStyle

    override fun getItemViewType(position: Int): Int {
        // NO_POSITION is -1, which getItem cannot index, so it reports the header type instead.
        if (position == RecyclerView.NO_POSITION) {
            return ViewType.PROVIDER_HEADER.ordinal
        }
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The int is an ordinal produced by getItemViewType, so both methods depend on the
        // declaration order of ViewType.
        val type = ViewType.values()[viewType]
        return when (type) {
            ViewType.PROVIDER_HEADER -> {
                val view: View = parent.inflateView(R.layout.tv_view_provider_stream_provider_info)
                ProviderInfoViewHolder(view, listener)
            }
            // Only LIST picks the list holders; every other style falls to the card holders, and
            // only the card video holder gets the player controller.
            ViewType.STORY_ITEM -> when (streamStyle) {
                StreamStyleSettings.StreamStyle.LIST -> ProviderStreamListStoryViewHolder.create(parent, listener)
                else -> ProviderStreamStoryViewHolder.create(parent, listener)
            }
            ViewType.VIDEO_ITEM -> when (streamStyle) {
                StreamStyleSettings.StreamStyle.LIST -> ProviderStreamListVideoViewHolder.create(parent, listener)
                else -> ProviderStreamVideoViewHolder.create(parent, listener, videoStreamPlayerController)
            }
            ViewType.YMAD_ITEM -> when (streamStyle) {
                StreamStyleSettings.StreamStyle.LIST -> ProviderStreamListYmAdViewHolder.create(parent)
                else -> ProviderStreamYmAdViewHolder.create(parent)
            }
            ViewType.YMAD_CAROUSEL_ITEM -> ProviderStreamYmAdCarouselViewHolder.create(parent)
            ViewType.TABOOLA_AD_ITEM -> ProviderStreamTaboolaStreamAdViewHolder.create(parent, taboolaStreamAdProvider)
            // No branch in onBindViewHolder matches this holder, so binding a footer row only runs
            // the load-more check.
            ViewType.FOOTER_LOADER -> LoadingItemViewHolder.newInstance(parent.context, parent).apply {
                setBackgroundColor(ContextCompat.getColor(parent.context, R.color.common_bg_stream))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // An item whose type ordinal does not match its data class throws ClassCastException in
        // these casts.
        when (holder) {
            is ProviderInfoViewHolder -> {
                holder.bind(item as ProviderInfoStreamAdapterData)
            }
            is ProviderStreamStoryViewHolder -> {
                holder.bind(item as StoryStreamAdapterData)
            }
            is ProviderStreamVideoViewHolder -> {
                holder.bind(item as VideoStreamAdapterData)
            }
            is ProviderStreamYmAdViewHolder -> {
                holder.bindView(item as YmSingleAd)
            }
            is ProviderStreamYmAdCarouselViewHolder-> {
                holder.bindView(item as YmCarouselAd)
            }
            is ProviderStreamTaboolaStreamAdViewHolder -> {
                // The ad holder gets its position and a callback that forwards the position it
                // reports to notifyItemChanged, so it can have a row rebound.
                holder.bindView(item as TaboolaAd, position) { notifyItemChanged(it) }
            }
            is ProviderStreamListStoryViewHolder -> {
                holder.bind(item as StoryStreamAdapterData)
            }
            is ProviderStreamListVideoViewHolder -> {
                holder.bind(item as VideoStreamAdapterData)
            }
            is ProviderStreamListYmAdViewHolder -> {
                holder.bindView(item as YmSingleAd)
            }
        }
        // With 20 items, binding positions 16 to 19 each calls onLoadMoreTriggered, and with 4 or
        // fewer items every bind does, so the listener receives repeated calls and has to tolerate
        // them.
        if (position >= itemCount - LOADMORE_THREDSHOLD) {
            listener.onLoadMoreTriggered()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Only the card video holder gets this hook; the list video holder is recycled without it.
        if (holder is ProviderStreamVideoViewHolder) {
            holder.onViewRecycled()
        }
    }

    companion object {
        /**
         * The number of trailing rows whose binding triggers load-more.
         */
        const val LOADMORE_THREDSHOLD = 4
    }

    /**
     * Joins the event interfaces of the header and of both styles' story and video holders, so the
     * one listener given to the adapter serves every holder it creates that takes a listener.
     */
    interface EventListener : ProviderInfoViewHolder.EventListener,
        ProviderStreamStoryViewHolder.EventListener,
        ProviderStreamVideoViewHolder.EventListener,
        ProviderStreamListStoryViewHolder.EventListener,
        ProviderStreamListVideoViewHolder.EventListener {
        fun onLoadMoreTriggered()
    }

    /**
     * The ordinals double as RecyclerView view types and as indexes into values(), so adding or
     * reordering entries changes both together.
     */
    enum class ViewType {
        PROVIDER_HEADER,
        STORY_ITEM,
        VIDEO_ITEM,
        YMAD_ITEM,
        YMAD_CAROUSEL_ITEM,
        TABOOLA_AD_ITEM,
        FOOTER_LOADER
    }
}
