/*
 * Shows the bound player's play time as text and keeps it current. bind moves the listener from
 * the old player to the new one, writes the text once from the player's current position and
 * duration, and then rewrites it on each play time change. The live flag is read at every update,
 * so the same label can format both live and on-demand time.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil

/**
 * Play time label of [PlayerView] UI, updated on every play time change of the bound player:
 * "position / duration", or the distance behind the live edge for a live stream.
 */
open class PlayTimeControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), IPlayerControl {

    var player: VDMSPlayer? = null
        private set

    private val playTimeListener = object : PlaybackPlayTimeChangedListener {
        override fun onPlayTimeChanged(playTimeMs: Long, durationMs: Long) = setPlaybackText(playTimeMs, durationMs)
    }

    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackPlayTimeChangedListener(playTimeListener)
        this.player = player
        // A null player only drops the old listener, and the label keeps its last text.
        player ?: return
        // The text is written before any change arrives, so the label is correct right after
        // binding.
        setPlaybackText(player.currentPositionMs, player.durationMs)
        player.addPlaybackPlayTimeChangedListener(playTimeListener)
    }

    protected open fun setPlaybackText(currentPositionMs: Long, durationMs: Long) {
        text = if (player?.isLive == true) {
            TimeFormatUtil.formatLiveTime(currentPositionMs, durationMs)
        } else {
            TimeFormatUtil.formatRemainingTimeVideo(currentPositionMs, durationMs)
        }
    }
}
