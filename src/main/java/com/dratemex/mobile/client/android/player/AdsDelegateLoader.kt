package com.dratemex.mobile.client.android.player

import android.net.Uri
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException

/**
 * The ads loader of [VDMSPlayerImpl] ([SimpleVDMSPlayer.getAdsLoader]): ExoPlayer asks it for the ads of each item
 * it prepares. It asks the item's ads delegate for the item's ad break, has ExoPlayer play the break's ads before
 * the content, and reports the playback of the ads and of the content back to the delegate. An item without an ads
 * delegate plays with no ads.
 */
internal class AdsDelegateLoader(private val vdmsPlayer: VDMSPlayer) : AdsLoader, Player.Listener,
    PlaybackPlayTimeChangedListener {
    private var player: Player? = null
    private val adsByMediaId = HashMap<String, Ads>()

    init {
        vdmsPlayer.addPlaybackPlayTimeChangedListener(this)
    }

    /** An item's ad break as its delegate hands it, and the state of its ads that ExoPlayer plays from. */
    private inner class Ads(
        private val adsId: Any,
        val delegate: AdsDelegate<MediaItem<*, *, *, *, *, *>>,
        private val events: AdsLoader.EventListener
    ) : AdBreakResponseListener<Break<*>> {
        private var adBreak: Break<*>? = null
        private var state = AdPlaybackState(adsId)

        /** null: no break, or no more ads to come for the break handed before. */
        override fun onAdBreakAvailable(available: Break<*>?) {
            if (adBreak == null) onAdBreakUpdate(available)
        }

        /** Each ad whose source has come can be played; an ad left unfilled is skipped. */
        override fun onAdBreakUpdate(updated: Break<*>?) {
            adBreak = updated ?: adBreak
            val items = adBreak?.breakItems.orEmpty()
            if (state.adGroupCount == 0 && items.isNotEmpty()) {
                state = AdPlaybackState(adsId, 0).withAdCount(0, items.size)
            }
            items.forEachIndexed { index, item ->
                if (state.getAdGroup(0).states[index] == AdPlaybackState.AD_STATE_UNAVAILABLE) {
                    if (item.hasValidSource()) {
                        state = state.withAvailableAdUri(0, index, Uri.parse(item.source.streamingUrl))
                    } else if (item.isDeactivated || updated == null) {
                        state = state.withSkippedAd(0, index)
                    }
                }
            }
            events.onAdPlaybackState(state)
        }

        fun breakItem(index: Int): BreakItem? = adBreak?.breakItems?.getOrNull(index)

        fun ended(index: Int, failed: Boolean) {
            state = if (failed) state.withAdLoadError(0, index) else state.withPlayedAd(0, index)
            events.onAdPlaybackState(state)
        }
    }

    override fun start(
        adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener
    ) {
        val mediaId = adsMediaSource.mediaItem.mediaId
        val item = vdmsPlayer.allMediaItems.firstOrNull { it.exoMediaId == mediaId }
        @Suppress("UNCHECKED_CAST")
        val delegate = item?.adsDelegate as AdsDelegate<MediaItem<*, *, *, *, *, *>>?
        if (delegate == null) {
            eventListener.onAdPlaybackState(AdPlaybackState(adsId))
            return
        }
        delegate.setAdBreakEventListener(VideoAdsTelemetry(vdmsPlayer))
        delegate.getAdBreak(item, Ads(adsId, delegate, eventListener).also { adsByMediaId[mediaId] = it })
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        adsByMediaId.remove(adsMediaSource.mediaItem.mediaId)?.delegate?.cancel()
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
    }

    override fun handlePrepareError(
        adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException
    ) {
        val ads = adsByMediaId[adsMediaSource.mediaItem.mediaId] ?: return
        ads.breakItem(adIndexInAdGroup)?.let { ads.delegate.notifyAdError(it) }
        ads.ended(adIndexInAdGroup, true)
    }

    override fun setPlayer(player: Player?) {
        if (this.player === player) return
        this.player?.removeListener(this)
        this.player = player?.also { it.addListener(this) }
    }

    override fun release() = setPlayer(null)

    override fun setSupportedContentTypes(vararg contentTypes: Int) {
    }

    /** Tells the delegate that what plays now (an ad of its break, or the content) plays on or stopped. */
    private fun report(player: Player, playing: Boolean) {
        val ads = adsByMediaId[player.currentMediaItem?.mediaId] ?: return
        if (player.isPlayingAd) {
            val ad = ads.breakItem(player.currentAdIndexInAdGroup) ?: return
            if (playing) {
                ads.delegate.notifyAdDurationReceived(ad, player.duration)
                ads.delegate.notifyAdResumed(ad)
            } else {
                ads.delegate.notifyAdPaused(ad)
            }
        } else if (playing) {
            ads.delegate.notifyResumed()
        } else if (player.playbackState != Player.STATE_ENDED) {
            ads.delegate.notifyPaused()
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        player?.let { report(it, isPlaying) }
    }

    /** An ad or an item's content played to its end; what follows plays on. */
    override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
        if (reason != Player.DISCONTINUITY_REASON_AUTO_TRANSITION) return
        val ads = adsByMediaId[old.mediaItem?.mediaId]
        val ad = ads?.breakItem(old.adIndexInAdGroup)
        if (ad != null && old.adGroupIndex != C.INDEX_UNSET) {
            ads.delegate.notifyAdFinished(ad)
            ads.ended(old.adIndexInAdGroup, false)
        } else if (old.mediaItemIndex != new.mediaItemIndex) {
            ads?.delegate?.notifyFinished()
        }
        player?.takeIf { it.isPlaying }?.let { report(it, true) }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) adsByMediaId[player?.currentMediaItem?.mediaId]?.delegate?.notifyFinished()
    }

    /** The playback clock's ticks: how far the ad playing has come. */
    override fun onPlayTimeChanged(playTimeMs: Long, durationMs: Long) {
        val player = player?.takeIf { it.isPlayingAd } ?: return
        val ads = adsByMediaId[player.currentMediaItem?.mediaId] ?: return
        ads.breakItem(player.currentAdIndexInAdGroup)?.let { ads.delegate.notifyAdPositionUpdate(it, playTimeMs) }
    }
}
