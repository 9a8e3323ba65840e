/*
 * Turns entries of a shared playlist of provider media items into ExoPlayer media items and puts
 * them into the player, one index at a time or the whole list at once. Each request logs a
 * VideoRequestEvent, then runs a coroutine on the given scope that fetches a PAL nonce, stores it
 * on the item and asks the item's delegate for the resolved media. Skip and jump calls first park
 * a target item and start position in pendingItem and pendingPositionMs, so the answer handled in
 * processMediaItems can seek there. A player listener restarts a main-thread loop that preloads
 * the next item near the end of the current one. After release(), late answers are dropped.
 */
package com.dratemex.mobile.client.android.player

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.analytics.events.player.VideoRequestEvent
import com.dratemex.mobile.client.android.commondatautils.PalConstants
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.AdsPlayerInfo
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.NonceString
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.mediaitemprovider.data.WrapperType
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalRequestBuilderParams
import com.dratemex.mobile.client.android.mediaitemprovider.utils.MediaItemPalUtil
import com.dratemex.mobile.client.android.player.extensions.AbstractEventListener
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.safePost
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import com.google.android.exoplayer2.MediaItem as ExoMediaItem

/**
 * Indices into mediaItemList are treated as player indices: findNextMediaItemIndex,
 * skipToPreviousVideo and checkAndPreload add or subtract one from exoPlayer.currentMediaItemIndex
 * and use the result directly as a list index.
 */
@InternalApi
internal class MediaItemResolver(
    val vdmsPlayerImpl: VDMSPlayerImpl,
    val exoPlayer: ExoPlayer,
    val videoAPITelemetryListener: VideoAPITelemetryListener<*>,
    val mediaItemResponseListener: MediaItemResponseListener,
    val playbackEventListener: PlaybackEventListener,
    val mediaItemList: MutableList<MediaItem<*, *, *, *, *, *>>,
    val task: CoroutineScope,
    val palManagerWrapper: PalManagerWrapper
) : MediaItemResponseCallback {
    /**
     * A single runnable instance, so that handler.removeCallbacks can always find and drop a
     * queued copy before the loop is re-posted.
     */
    private val preloadRunnable = PreloadRunnable()
    /**
     * Bound to the main looper, so the preload check and its ExoPlayer reads run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the handle from the most recent delegate call. Each launch overwrites it, so release()
     * cancels only the newest request.
     */
    private var request: MediaItemRequest? = null
    /**
     * Holds -1 when no start position is pending. It is set together with pendingItem and reset
     * once an answer has used it.
     */
    private var pendingPositionMs: Long = -1L
    private var pendingItem: MediaItem<*, *, *, *, *, *>? = null
    /**
     * Holds the index of the last answered request, which need not be the player's current index.
     * loadedMediaItem and the preload check both read it.
     */
    private var currentIndex = C.INDEX_UNSET
    private var released = false
    /**
     * Holds the index already sent for preloading, so the once-per-second check does not request
     * it again on every tick.
     */
    private var preloadIndex = C.INDEX_UNSET
    private val playerListener = PlayerListener()

    init {
        // Registered at construction and removed only in release().
        exoPlayer.addListener(playerListener)
    }

    /**
     * Suspends until one of the two wrapper callbacks fires. On success it records the elapsed PAL
     * time and resumes with the nonce. On failure it stores the init code and error on the item
     * and resumes with an empty NonceString, so resolve continues anyway. If neither callback
     * fires, the coroutine stays suspended until the scope is cancelled.
     */
    suspend private fun getNonceString(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        palRequestBuilderParams: PalRequestBuilderParams
    ) = suspendCoroutine<NonceString> { continuation ->
        val palRequestStartTimestampMs = System.currentTimeMillis()

        palManagerWrapper.createNonceString(
            palRequestBuilderParams,
            { nonceString ->
                val nonceManagerInitTimeMs = System.currentTimeMillis() - palRequestStartTimestampMs
                setPalInitForRealPalWrapper(mediaItem)
                setPalInfoWithNonceManagerInitTime(mediaItem, nonceManagerInitTimeMs)
                continuation.resume(nonceString)
            },
            { palInit, palError ->
                setPalInfoWithPalInitError(mediaItem, palInit, palError)
                continuation.resume(NonceString(""))
            }
        )
    }

    /**
     * Reads the item's autoplay, mute and container height and width through AdsPlayerInfo. Every
     * other field is passed as a fixed value.
     */
    private fun getPalRequestBuilderParams(
        mediaItem: MediaItem<*, *, *, *, *, *>
    ): PalRequestBuilderParams {
        val videoPlayerInfo = AdsPlayerInfo(
            MediaItemPalUtil.getAutoPlayState(mediaItem),
            MediaItemPalUtil.getMuteState(mediaItem), mediaItem.containerHeight,
            mediaItem.containerWidth
        )

        return PalRequestBuilderParams(
            PalConstants.DescURL.value,
            "1.4.9-Examplecorp1",
            "Examplecorp1",
            "10.10.3",
            videoPlayerInfo.playerType,
            "10.10.3",
            "",
            videoPlayerInfo.playerHeightPixels,
            videoPlayerInfo.playerWidthPixels,
            videoPlayerInfo.autoPlay,
            videoPlayerInfo.muteState
        )
    }

    /**
     * Handles three cases. An empty answer reports a load error. A single item is inserted at
     * videoIndex, and the player seeks there if a skip left a pending item. Several items replace
     * the player's whole playlist, starting at videoIndex. For example, resolveWholePlaylist(2,
     * 30000) answered with five items calls setMediaItems(items, 2, 30000) and reports items[2] as
     * loaded.
     */
    internal fun processMediaItems(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        resolvedMediaItems: List<MediaItem<*, *, *, *, *, *>>,
        videoIndex: Int
    ) {
        // An answer that comes after release() belongs to a playlist the player no longer plays.
        if (released) return
        currentIndex = videoIndex
        // This clears the preload marker once its answer arrives. A repeat request is still
        // blocked, because currentIndex is now ahead of the player. For example, with the player
        // at 3 and index 4 preloaded, the check 4 <= 3 fails until playback reaches index 4.
        if (videoIndex == preloadIndex) preloadIndex = C.INDEX_UNSET
        // Copies the answer, so later changes to the caller's list cannot shift the indices used
        // below.
        val resolvedItems = resolvedMediaItems.toList()
        if (resolvedItems.isEmpty()) {
            Log.d("MediaItemResolver", "Media Item returned empty")
            mediaItemResponseListener.onLoadError(mediaItem, WeakReference(this))
        } else if (resolvedItems.size == 1) {
            val resolvedItem = resolvedItems[0]
            // A resolved item without a source is reported as a load error, the same as an empty
            // answer.
            if (resolvedItem.source == null) {
                mediaItemResponseListener.onLoadError(mediaItem, WeakReference(this))
            } else {
                Log.d("MediaItemResolver", "onSuccess resolved media item exoMediaId= ${resolvedItem.exoMediaId}")
                if (pendingItem != null) {
                    // Inserting at currentIndex pushes any player items at or after that index
                    // back by one place.
                    exoPlayer.addMediaItem(currentIndex, toExoMediaItem(resolvedItem))
                    // The seek comes after the insert, so it lands on the newly added item.
                    exoPlayer.seekTo(currentIndex, pendingPositionMs)
                    pendingItem = null
                    pendingPositionMs = -1L
                } else {
                    exoPlayer.addMediaItem(currentIndex, toExoMediaItem(resolvedItem))
                }
                mediaItemResponseListener.onLoadSuccess(resolvedItem)
            }
        } else {
            Log.d("MediaItemResolver", "onSuccess list of media items")
            exoPlayer.setMediaItems(resolvedItems.map { toExoMediaItem(it) }, currentIndex, pendingPositionMs)
            mediaItemResponseListener.onLoadSuccess(resolvedItems[currentIndex])
            pendingItem = null
            pendingPositionMs = -1L
        }
    }

    // Restarts the preload check on the main thread
    private fun runPreloadRunnable() {
        // Removing before posting keeps at most one copy queued. The runnable re-posts itself, so
        // each listener event would otherwise start another one-second loop.
        handler.removeCallbacks(preloadRunnable)
        handler.safePost(preloadRunnable)
    }

    private fun setPalInfoWithNonceManagerInitTime(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        nonceManagerInitTimeMs: Long
    ) {
        MediaItemPalUtil.setNonceInitTimeMs(mediaItem, nonceManagerInitTimeMs)
    }

    private fun setPalInfoWithPalInitError(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        palInit: Int,
        palError: String
    ) {
        MediaItemPalUtil.setPalInit(mediaItem, palInit)
        MediaItemPalUtil.setPalError(mediaItem, palError)
    }

    private fun setPalInitForRealPalWrapper(mediaItem: MediaItem<*, *, *, *, *, *>) {
        // Only a wrapper whose type is not NO_OP marks PAL init as 1; otherwise the item's value
        // is left as it was.
        if (NonceString.palManagerWrapperType != WrapperType.NO_OP) {
            MediaItemPalUtil.setPalInit(mediaItem, 1)
        }
    }

    // Carries the mute, autoplay and container size of the current item over to the next one
    private fun updateNextMediaItemWithPlayerInfo(
        currentMediaItem: MediaItem<*, *, *, *, *, *>,
        nextMediaItem: MediaItem<*, *, *, *, *, *>
    ) {
        // Mute and autoplay are copied only when the current item actually carries them, while the
        // container size is always copied.
        if (MediaItemPalUtil.containMuteState(currentMediaItem)) {
            MediaItemPalUtil.setMuteState(nextMediaItem, MediaItemPalUtil.getMuteState(currentMediaItem))
        }

        if (MediaItemPalUtil.containAutoPlayState(currentMediaItem)) {
            MediaItemPalUtil.setAutoPlayState(nextMediaItem, MediaItemPalUtil.getAutoPlayState(currentMediaItem))
        }

        nextMediaItem.containerHeight = currentMediaItem.containerHeight
        nextMediaItem.containerWidth = currentMediaItem.containerWidth
    }

    /**
     * Returns the player's index plus one, but only when the player's current media id appears
     * somewhere in mediaItemList. For example, in a four-item list, player index 2 gives 3, and
     * index 3 gives INDEX_UNSET.
     */
    fun findNextMediaItemIndex(): Int {
        val mediaItem = exoPlayer.currentMediaItem
        mediaItemList.firstOrNull { it.exoMediaId == mediaItem?.mediaId } ?: return C.INDEX_UNSET
        val nextIndex = exoPlayer.currentMediaItemIndex + 1
        if (nextIndex < mediaItemList.size) {
            return nextIndex
        }
        return C.INDEX_UNSET
    }

    //MediaItemResponseCallback
    override fun error(exception: RuntimeException?) {
        // Appends ExoMediaItem.EMPTY to the end of the player's playlist, whatever exception is
        // passed in.
        exoPlayer.addMediaItem(ExoMediaItem.EMPTY)
    }

    /**
     * A successful status only means the whole-playlist request was started, not that the item has
     * loaded.
     */
    fun jumpToVideo(position: Int, initialPlaybackPositionMs : Long) :  JumpToVideoStatus {

        if (position >= mediaItemList.size || position < 0) {
            return JumpToVideoStatus(false, JumpToVideoStatus.StatusDetail.ITEM_OUTSIDE_PLAYLIST)
        }

        resolveWholePlaylist(position, initialPlaybackPositionMs)

        return JumpToVideoStatus(true, JumpToVideoStatus.StatusDetail.CALL_WAS_SUCCESSFUL)
    }

    /**
     * Answers from currentIndex, so it returns null until the first answer arrives.
     */
    fun loadedMediaItem() : MediaItem<*, *, *, *, *, *>? {
        return when {
            currentIndex == C.INDEX_UNSET -> null
            currentIndex < mediaItemList.size -> mediaItemList[currentIndex]
            else -> null
        }
    }

    fun release() {
        Log.d("MediaItemResolver", "release")
        // The flag is set first, so processMediaItems ignores any answer that arrives while the
        // rest of the teardown runs.
        released = true
        exoPlayer.removeListener(playerListener)
        handler.removeCallbacks(preloadRunnable)
        request?.cancel()
        request = null
        // Cancelling the scope also ends coroutines still suspended in getNonceString.
        task.cancel()
    }

    /**
     * Only the upper bound and C.INDEX_UNSET are checked before the item is read. The request
     * event is logged on the caller's thread, before the coroutine starts.
     */
    fun resolve(videoIndex: Int) {
        if (videoIndex >= mediaItemList.size ||
            videoIndex == C.INDEX_UNSET) {
            Log.d("MediaItemResolver", "videoIndex out of range")
            return
        }
        val mediaItem = mediaItemList[videoIndex]
        val breakItem : BreakItem? = vdmsPlayerImpl.currentBreakItem
        vdmsPlayerImpl.logEvent(VideoRequestEvent(mediaItem, breakItem, videoIndex))
        task.launch {
            val item = mediaItemList[videoIndex]
            val palRequestBuilderParams = getPalRequestBuilderParams(item)
            val nonceString = getNonceString(item, palRequestBuilderParams)
            // The error path of getNonceString yields an empty nonce, so in that case the item's
            // stored nonce is left untouched.
            if (nonceString.nonceString.isNotEmpty()) {
                MediaItemPalUtil.setNonceValue(item, nonceString.nonceString)
            }

            // The handler gets this resolver, the item and its index. The new request handle
            // replaces the previous one without cancelling it.
            request = item.delegate?.getMediaItem(
                videoAPITelemetryListener, item, AdClickHandler(this@MediaItemResolver,
                    item, videoIndex))
        }
    }

    /**
     * Sends every media id in list order, along with the item at position, so the delegate can
     * answer for the whole playlist. That answer then goes through the multi-item branch of
     * processMediaItems.
     */
    fun resolveWholePlaylist(position: Int, initialPlaybackPositionMs : Long) {
        if (position < mediaItemList.size ) {
            val mediaIdList = mediaItemList.map { it.exoMediaId }
            val mediaItem = mediaItemList[position]

            val breakItem : BreakItem? = vdmsPlayerImpl.currentBreakItem
            vdmsPlayerImpl.logEvent(VideoRequestEvent(mediaItem, breakItem, position))
            task.launch {
                val item = mediaItemList[position]
                request = item.delegate?.getMediaItemList(
                    videoAPITelemetryListener, item, mediaIdList,
                    DynamicSchemeFunction(this@MediaItemResolver, item, position))
            }

            pendingItem = mediaItemList[position]
            pendingPositionMs = initialPlaybackPositionMs
        }
    }

    //MediaItemResponseCallback
    override fun skip(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // Requests the item after each entry whose id matches. Nothing happens when the match is
        // the last entry, and duplicate ids cause one request per match.
        mediaItemList.forEachIndexed { index, item ->
            if (mediaItem?.exoMediaId == item.exoMediaId) {
                val nextIndex = index + 1
                if (nextIndex < mediaItemList.size) {
                    resolve(nextIndex)
                }
            }
        }
    }

    fun skipToNextVideo(positionMs : Long) {
        val nextIndex = findNextMediaItemIndex()
        if (nextIndex < mediaItemList.size && nextIndex != C.INDEX_UNSET) {
            pendingItem = mediaItemList[nextIndex]
            pendingPositionMs = positionMs
            resolve(nextIndex)
        }
    }

    fun skipToPreviousVideo(positionMs : Long) {
        // The result is clamped to 0, so calling this on the first item requests index 0 again
        // with the new position.
        val previousIndex = run {
            val mediaItem = exoPlayer.currentMediaItem
            mediaItemList.firstOrNull { it.exoMediaId == mediaItem?.mediaId } ?: return@run C.INDEX_UNSET
            return@run max(0, exoPlayer.currentMediaItemIndex - 1)
        }
        if (previousIndex < mediaItemList.size && previousIndex != C.INDEX_UNSET) {
            pendingItem = mediaItemList[previousIndex]
            pendingPositionMs = positionMs
            resolve(previousIndex)
        }
    }

    //MediaItemResponseCallback
    override fun update(mediaItem: MediaItem<out Break<*>?,
            out Source<*>?, *, out MediaItemDelegate<*, *, *>?, *, out AdsDelegate<*>?>?) {
        // Requests again every index whose exoMediaId matches the updated item.
        mediaItemList.forEachIndexed { index, item ->
            if (mediaItem?.exoMediaId == item.exoMediaId) {
                if (index < mediaItemList.size) {
                    resolve(index)
                }
            }
        }
    }

    private inner class PreloadRunnable : SafeRunnable() {

        /**
         * Preloads only when the duration is known, no ad is playing, the item is not live and
         * less than five seconds remain. For example, with a duration of 60000 and a position of
         * 56000, 4000 < 5000 triggers the preload. The local currentIndex shadows the field, which
         * is reached through the outer label.
         */
        fun checkAndPreload(exoPlayer: ExoPlayer) {
            val currentIndex = exoPlayer.currentMediaItemIndex
            if (exoPlayer.duration != C.TIME_UNSET &&
                !exoPlayer.isPlayingAd &&
                !exoPlayer.isCurrentMediaItemLive &&
                exoPlayer.duration - exoPlayer.currentPosition < preloadThresholdMs
            ) {
                // Skips preloading when a later index has already been answered than the one the
                // player is on.
                if (this@MediaItemResolver.currentIndex <= currentIndex) {
                    val nextIndex = findNextMediaItemIndex()

                    if (nextIndex != C.INDEX_UNSET && nextIndex != preloadIndex) {
                        // The player's index is used directly as the list index of the current
                        // item.
                        updateNextMediaItemWithPlayerInfo(mediaItemList[currentIndex], mediaItemList[nextIndex])
                        Log.d("MediaItemResolver", "resolving item ${nextIndex} " +
                        "id= ${mediaItemList.get(nextIndex).exoMediaId}")
                        // Set before calling resolve, so the next tick finds nextIndex ==
                        // preloadIndex and does nothing.
                        preloadIndex = nextIndex
                        resolve(nextIndex)
                    }
                }
            }
        }

        /**
         * A RuntimeException is logged and the check is rescheduled anyway. The one-second loop
         * therefore runs until release() or the next restart removes it.
         */
        override fun safeRun() {
            try {
                checkAndPreload(exoPlayer)
            } catch (e: RuntimeException) {
                Log.e("MediaItemResolver", "preload check failed", e)
            }
            handler.postDelayed(preloadRunnable, preloadIntervalMs)
        }
    }

    /**
     * Both timeline changes and position jumps restart the preload loop, so the check runs at once
     * instead of waiting for the next tick.
     */
    private inner class PlayerListener : AbstractEventListener() {

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int
        ) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            runPreloadRunnable()
        }

        override fun onTimelineChanged(timeline: Timeline, @Player.TimelineChangeReason reason: Int) {
            super.onTimelineChanged(timeline, reason)
            runPreloadRunnable()
        }
    }

    companion object {
        /** The item's delegate, typed so that it takes the item (Kotlin 2 reads MediaItem's raw bound as a star projection). */
        @Suppress("UNCHECKED_CAST")
        private val MediaItem<*, *, *, *, *, *>.delegate: MediaItemDelegate<MediaItem<*, *, *, *, *, *>, *, MediaItemRequest>?
            get() = mediaItemDelegate as MediaItemDelegate<MediaItem<*, *, *, *, *, *>, *, MediaItemRequest>?

        private val preloadThresholdMs = TimeUnit.SECONDS.toMillis(5)
        /**
         * The preload check repeats at this one-second interval.
         */
        private val preloadIntervalMs = TimeUnit.SECONDS.toMillis(1)

        /**
         * Requires a non-null exoMediaId, because of the non-null assertion. An ads configuration
         * is attached only when the item has an ad tag URI.
         */
        fun toExoMediaItem(item: MediaItem<*, *, *, *, *, *>): ExoMediaItem {
            return com.google.android.exoplayer2.MediaItem.Builder()
                .setMediaId(item.exoMediaId!!)
                .setUri(item.source.streamingUrl)
                .apply {
                    item.adTagUri?.let { setAdsConfiguration(ExoMediaItem.AdsConfiguration.Builder(
                        Uri.parse(it)).build()) }
                }
                .build()
        }
    }
}
