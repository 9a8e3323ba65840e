/*
 * Turns a list of StreamAdapterItem values into RecyclerView rows for the news tab stream.
 * ListAdapter diffs each submitted list with a shared callback, and getItemViewType passes each
 * item's viewType to onCreateViewHolder. onCreateViewHolder maps that type back to an item class
 * and builds the holder that fits the current stream style. onBindViewHolder routes each item to
 * its holder by item type and asks the listener for more data when binding gets near the end.
 * Video holders are told when they are recycled, and one EventListener carries every holder
 * callback plus the load-more request.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.adapter

import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdView
import com.yahoo.mobile.client.android.abu.common.viewholder.BaseViewHolderAction
import com.yahoo.mobile.client.android.abu.common.viewholder.LoadingItemViewHolder
import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.model.StreamAdapterItem
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.AdMobBannerAdViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.BreakingNewsViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.EmbedBlockViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.InitLoaderViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.ListStoryItemViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.ListVideoItemViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.ListYmAdViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.SMAdViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.ShortcutsViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.StoryItemViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.TabNtkViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.TaboolaStreamAdViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.VideoItemViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.WidgetHeaderViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.YmAdCarouselViewHolder
import com.yahoo.mobile.client.android.newsabu.newstab.adapter.viewholder.YmAdViewHolder

/**
 * Holders get the listener, the video player controller or the Taboola provider at creation time,
 * depending on their type.
 */
class NewsTabStreamAdapter(
    val listener: EventListener,
    private val videoStreamPlayerController: AbuVideoStreamPlayerController,
    private val lifecycle: Lifecycle? = null,
    private val taboolaStreamAdProvider: TaboolaStreamAdProvider
) : ListAdapter<StreamAdapterItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Sets how close to the end a bind must be to trigger loading more: with 20 items, binding
         * positions 17, 18 or 19 calls onLoadMoreTriggered.
         */
        const val LOADMORE_THREDSHOLD = 3
        private val diffCallback = object : DiffUtil.ItemCallback<StreamAdapterItem>() {
            // An item that implements ItemComparator decides identity itself. Any other item
            // counts as the same as an old item with an equal viewType, so its row is updated in
            // place and then checked by areContentsTheSame.
            override fun areItemsTheSame(
                oldItem: StreamAdapterItem,
                newItem: StreamAdapterItem
            ) = if (newItem is StreamAdapterItem.ItemComparator) newItem.areItemsTheSame(oldItem)
            else newItem.viewType == oldItem.viewType

            // Relies on equals of the items, so data classes give field-by-field comparison and
            // other classes fall back to identity.
            override fun areContentsTheSame(
                oldItem: StreamAdapterItem,
                newItem: StreamAdapterItem
            ) = oldItem == newItem
        }
    }

    /**
     * Forwards with an empty payload list, so the full bind path below always runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = getItem(position)
        when {
            item is StreamAdapterItem.WidgetHeader -> {
                (holder as? WidgetHeaderViewHolder)?.bindView(item)
            }
            // With an empty payload list the holder rebinds the whole item. When a change was
            // posted with payloads, only partialBind runs, so the rest of the row keeps its
            // current views.
            item is StreamAdapterItem.TabNtk || item is StreamAdapterItem.StoryItem || item is StreamAdapterItem.VideoItem -> {
                if (payloads.isEmpty()) {
                    (holder as? BaseViewHolderAction<StreamAdapterItem>)?.bind(item)
                } else {
                    holder.let { it as? BaseViewHolderAction<*> }?.partialBind(payloads)
                }
            }
            item is StreamAdapterItem.BreakingNews -> {
                (holder as? BreakingNewsViewHolder)?.bindView(item)
            }
            item is StreamAdapterItem.EmbedBlock -> {
                (holder as? EmbedBlockViewHolder)?.bindView(item)
            }
            item is StreamAdapterItem.Shortcuts -> {
                (holder as? ShortcutsViewHolder)?.bindView(item)
            }
            item is StreamAdapterItem.SMAd -> {
                (holder as? SMAdViewHolder)?.bindView(item.placement)
            }
            item is StreamAdapterItem.AdMobBannerAd -> {
                (holder as? AdMobBannerAdViewHolder)?.bindView(item)
            }
            // Both casts are tried because onCreateViewHolder builds either a list or a card
            // holder for this item, depending on the stream style; only the matching cast
            // succeeds.
            item is StreamAdapterItem.YmSingleAd -> {
                (holder as? YmAdViewHolder)?.also {
                    it.bindView(item)
                }
                (holder as? ListYmAdViewHolder)?.bindView(item)
            }
            item is StreamAdapterItem.YmCarouselAd -> {
                (holder as? YmAdCarouselViewHolder)?.bindView(item)
            }
            // The holder may report a changed position through this callback, which redraws that
            // row with a full bind.
            item is StreamAdapterItem.TaboolaAd -> {
                (holder as? TaboolaStreamAdView<StreamAdapterItem.TaboolaAd>)?.bindView(item, position) { changedPosition ->
                    notifyItemChanged(changedPosition)
                }
            }
        }

        // Checked on every bind, whatever the item type, so each row bound within the last three
        // positions calls the listener again. The listener has to tolerate repeated calls for the
        // same page.
        if (position >= itemCount - LOADMORE_THREDSHOLD) {
            listener.onLoadMoreTriggered()
        }
    }

    /**
     * The viewType stored on the item is the key that onCreateViewHolder turns back into a class
     * with getClazzFromViewType.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The style is read only when a holder is created, so holders that already exist keep
        // their layout until RecyclerView creates new ones.
        val streamStyle = StreamStyleSettings.streamStyle
        return when (StreamAdapterItem.getClazzFromViewType(viewType)) {
            StreamAdapterItem.WidgetHeader::class.java -> WidgetHeaderViewHolder.create(parent, listener)
            StreamAdapterItem.TabNtk::class.java -> TabNtkViewHolder.create(parent, listener)
            StreamAdapterItem.BreakingNews::class.java -> BreakingNewsViewHolder.create(
                parent,
                listener
            )
            StreamAdapterItem.EmbedBlock::class.java -> EmbedBlockViewHolder.create(parent, listener)
            // Story, video and single ad items have a list-style holder and a card-style holder.
            // Any style other than LIST gets the card holder.
            StreamAdapterItem.StoryItem::class.java -> {
                when (streamStyle) {
                    StreamStyleSettings.StreamStyle.LIST -> {
                        ListStoryItemViewHolder.create(parent, listener)
                    }
                    else -> {
                        StoryItemViewHolder.create(parent, listener)
                    }
                }
            }
            StreamAdapterItem.VideoItem::class.java -> {
                when (streamStyle) {
                    StreamStyleSettings.StreamStyle.LIST -> {
                        ListVideoItemViewHolder.create(parent, listener)
                    }
                    else -> {
                        VideoItemViewHolder.create(parent, listener, videoStreamPlayerController)
                    }
                }
            }
            StreamAdapterItem.Shortcuts::class.java -> ShortcutsViewHolder.create(parent, listener)
            StreamAdapterItem.InitLoader::class.java -> InitLoaderViewHolder.create(parent)
            StreamAdapterItem.SMAd::class.java -> SMAdViewHolder.create(parent)
            StreamAdapterItem.AdMobBannerAd::class.java -> AdMobBannerAdViewHolder.create(parent)
            StreamAdapterItem.YmSingleAd::class.java -> {
                when (streamStyle) {
                    StreamStyleSettings.StreamStyle.LIST -> ListYmAdViewHolder.create(parent)
                    else -> YmAdViewHolder.create(parent)
                }
            }
            StreamAdapterItem.YmCarouselAd::class.java -> YmAdCarouselViewHolder.create(parent)
            StreamAdapterItem.TaboolaAd::class.java -> TaboolaStreamAdViewHolder.create(parent, taboolaStreamAdProvider)
            else -> {
                LoadingItemViewHolder.newInstance(parent.context, parent).apply {
                    setBackgroundColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.common_bg_stream
                        )
                    )
                }
            }
        }
    }

    /**
     * Only VideoItemViewHolder gets extra cleanup when recycled. The list-style video holder is
     * not a match for this cast.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        (holder as? VideoItemViewHolder)?.onViewRecycled()
    }

    /**
     * Brings together the event interfaces of the holders that receive the listener, so one object
     * can be passed to all of them.
     */
    interface EventListener : WidgetHeaderViewHolder.EventListener,
        TabNtkViewHolder.EventListener,
        BreakingNewsViewHolder.EventListener,
        EmbedBlockViewHolder.EventListener,
        StoryItemViewHolder.EventListener, VideoItemViewHolder.EventListener,
        ShortcutsViewHolder.EventListener, ListStoryItemViewHolder.EventListener,
        ListVideoItemViewHolder.EventListener {
        /**
         * Called from onBindViewHolder each time a bound position is within LOADMORE_THREDSHOLD of
         * itemCount.
         */
        fun onLoadMoreTriggered()
    }
}
