/*
 * Feeds a RecyclerView on the TV stream page with a mixed list of video cards, retry hints and
 * three kinds of ads, computing list diffs on the supplied executor through the async differ. Each
 * item's data subclass picks an enum ordinal in getItemViewType, onCreateViewHolder turns that
 * ordinal back into a holder, and onBindViewHolder checks holder and data types again before
 * binding. One shared listener receives the click and playback events of the video card, player
 * and retry holders. The retry button is toggled by mutating the retry item already in currentList
 * and then forcing a rebind of its row, not by submitting a new list.
 */
package com.yahoo.mobile.client.android.abu.tv.tvstream

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdProvider
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaStreamAdView
import com.yahoo.mobile.client.android.abu.common.error.DeveloperError
import com.yahoo.mobile.client.android.abu.common.viewholder.LoadingItemViewHolder
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdCarouselData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdSingleData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamAdapterData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamRetryHintData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamTaboolaAdData
import com.yahoo.mobile.client.android.abu.tv.tvstream.adapterdata.VideoStreamVideoData
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvCardViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvTaboolaAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvYmAdCarouselViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvYmAdViewHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.VideoStreamHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.VideoStreamRetryHintHolder
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.VideoStreamVideoHolder
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController
import java.util.concurrent.Executor

/**
 * Adapter which show video cards on TV stream page.
 */
internal class VideoStreamAdapter(
    private val videoStreamPlayerController: AbuVideoStreamPlayerController,
    private val viewHolderListener: ViewHolderListener,
    private val lifecycle: Lifecycle? = null,
    private val spaceId: Long,
    private val taboolaStreamAdProvider: TaboolaStreamAdProvider,
    diffCalcExecutor: Executor
) : ListAdapter<VideoStreamAdapterData, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(VideoStreamDiffCallback())
        .setBackgroundThreadExecutor(diffCalcExecutor)
        .build()
) {

    /**
     * The ordinal of each constant is the int view type; getItemViewType and onCreateViewHolder
     * both rely on ordinal, so reordering constants changes the ids but keeps the two consistent.
     */
    enum class ViewType {
        VIEW_TYPE_VIDEO,
        VIEW_TYPE_RETRY,
        VIEW_TYPE_AD_CAROUSEL,
        VIEW_TYPE_AD_SINGLE,
        VIEW_TYPE_AD_TABOOLA
    }

    /**
     * One object must implement the card, player and retry callbacks, because the same instance is
     * handed to every holder that takes a listener.
     */
    interface ViewHolderListener : TvCardViewHolder.ViewClickCallbacks,
        VideoStreamHolder.VideoStreamHolderListener,
        VideoStreamRetryHintHolder.RetryButtonClickListener

    /**
     * Any VideoStreamAdapterData subclass not listed here makes the adapter throw instead of
     * showing a blank row.
     */
    override fun getItemViewType(position: Int): Int =
        when (val data = getItem(position)) {
            is VideoStreamVideoData -> ViewType.VIEW_TYPE_VIDEO.ordinal
            is VideoStreamRetryHintData -> ViewType.VIEW_TYPE_RETRY.ordinal
            is VideoStreamAdSingleData -> ViewType.VIEW_TYPE_AD_SINGLE.ordinal
            is VideoStreamAdCarouselData -> ViewType.VIEW_TYPE_AD_CAROUSEL.ordinal
            is VideoStreamTaboolaAdData -> ViewType.VIEW_TYPE_AD_TABOOLA.ordinal
            else -> {
                // Should never arrive
                throw DeveloperError("pos: $position, data: $data")
            }
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Finds the constant whose ordinal equals viewType; an unknown id gives null and falls to
        // the loading placeholder instead of throwing.
        return when (ViewType.values().firstOrNull { viewType == it.ordinal }) {
            ViewType.VIEW_TYPE_VIDEO -> {
                // A video row is a composite: the card part and the player part are built
                // separately, each given the same listener, and wrapped together with spaceId.
                val streamCardViewHolder =
                    TvCardViewHolder(
                        parent.context,
                        R.layout.tv_view_p13n_stream_item,
                        parent
                    ).apply {
                        setCallbacks(viewHolderListener)
                    }
                val videoStreamHolder =
                    VideoStreamHolder(
                        parent.context,
                        R.layout.tv_view_video_stream_playerview,
                        videoStreamPlayerController,
                        viewHolderListener
                    ).apply {
                        setCallbacks(viewHolderListener)
                    }
                VideoStreamVideoHolder(streamCardViewHolder, videoStreamHolder, spaceId)
            }
            ViewType.VIEW_TYPE_RETRY -> {
                val retryHintView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.tv_view_p13n_stream_retry_hint, parent, false)
                VideoStreamRetryHintHolder(
                    retryHintView,
                    viewHolderListener
                )
            }
            // Ad holders create their own views through their factories; only the Taboola holder
            // receives the ad provider.
            ViewType.VIEW_TYPE_AD_SINGLE -> TvYmAdViewHolder.create(parent)
            ViewType.VIEW_TYPE_AD_CAROUSEL -> TvYmAdCarouselViewHolder.create(parent)
            ViewType.VIEW_TYPE_AD_TABOOLA -> TvTaboolaAdViewHolder.create(parent, taboolaStreamAdProvider)
            else -> LoadingItemViewHolder.newInstance(parent.context, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // If holder and data types disagree, the safe casts yield null, bind is skipped and the
        // row keeps whatever content it showed before.
        when (holder) {
            is VideoStreamVideoHolder -> {
                (data as? VideoStreamVideoData)?.let { holder.bind(it, position) }
            }
            is VideoStreamRetryHintHolder -> {
                (data as? VideoStreamRetryHintData)?.let { holder.bind(it) }
            }
            is TvYmAdViewHolder -> {
                (data as? VideoStreamAdSingleData)?.let { holder.bind(it) }
            }
            is TvYmAdCarouselViewHolder -> {
                (data as? VideoStreamAdCarouselData)?.let { holder.bind(it) }
            }
            is TvTaboolaAdViewHolder -> {
                (data as? VideoStreamTaboolaAdData)?.let {
                    // The Taboola holder reports a position to refresh and the adapter rebinds
                    // that row; the position comes from the holder, not from this bind call.
                    holder.bindView(it, position) { changedPosition ->
                        notifyItemChanged(changedPosition)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A non-empty payload list binds nothing; an empty list, which RecyclerView also delivers
        // for notifyItemChanged(position, null), takes the full bind path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Only video rows get an extra call on recycle; other holders are just passed to the base
        // class.
        if (holder is VideoStreamVideoHolder) {
            holder.onRecycled()
        }
    }

    private fun setRetryButtonEnabledIfExists(isEnabled: Boolean) {
        // indexOfFirst both finds and mutates: it sets the button state on the first retry item it
        // meets and stops there, so at most one retry item changes.
        val position = currentList.indexOfFirst {
            val isRetryHint = it is VideoStreamRetryHintData
            if (isRetryHint) {
                (it as VideoStreamRetryHintData).setButtonEnabled(isEnabled)
            }
            isRetryHint
        }
        // The item was changed in place rather than replaced, so its row is rebound explicitly;
        // the null payload arrives as an empty list and causes a full bind. With no retry item the
        // index is -1 and nothing is notified.
        if (position != -1) {
            notifyItemChanged(position, null)
        }
    }

    /**
     * Only ever disables the retry button; nothing in this adapter enables it again.
     */
    fun resetForRefresh() {
        setRetryButtonEnabledIfExists(false)
    }

    /**
     * map builds a new list, so callers cannot alter the adapter's list through it, though the
     * items are the same objects the adapter holds.
     */
    fun getAdapterDataList(): List<VideoStreamAdapterData> {
        return currentList.map { it }
    }
}
