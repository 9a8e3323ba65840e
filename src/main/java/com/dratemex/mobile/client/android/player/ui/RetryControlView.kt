package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

/**
 * Retry control for [PlayerView] UI.
 *
 * @param context
 * @param attrs
 * @param defStyle
 * @property player to attach to, set by calling [bind]
 */
class RetryControlView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 @AttrRes defStyle: Int = android.R.attr.textViewStyle) :
        AppCompatTextView(context, attrs, defStyle), IPlayerControl {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigning this directly skips listener registration. Use bind to attach a player.
     */
    var player: VDMSPlayer? = null

    init {
        setOnClickListener { onRetryClick() }
    }

    private val playbackListener = RetryPlaybackListener()

    /** The retry tap: retries the player's current media item, if any, and hides this control. */
    fun onRetryClick() {
        // Retries only when a player exists and has a current media item. The retry view
        // is hidden in every case.
        val player = player
        if (player != null) {
            val currentMediaItem = player.currentMediaItem
            if (currentMediaItem != null) {
                player.retry()
            }
        }
        visibility = View.GONE
    }

    override fun bind(player: VDMSPlayer?) {
        // Stop listening to the previous player before replacing it.
        this.player?.removePlaybackEventListener(playbackListener)
        if (!isInEditMode) {
            visibility = View.GONE
        }
        this.player = player
        // A null player unbinds: the view stays hidden outside the editor, with no listener
        // attached.
        player ?: return

        text = context.getString(R.string.unified_player_retry_text)
        visibility = View.GONE

        player.addPlaybackEventListener(playbackListener)
    }

    private inner class RetryPlaybackListener : PlaybackEventListener.Base() {

        /**
         * Only errorType 2 shows the control. Other errors leave visibility as it is.
         */
        override fun onPlayerErrorEncountered(error: VDMSPlayerError?) {
            super.onPlayerErrorEncountered(error)

            if (error?.errorType == 2) {
                visibility = View.VISIBLE
            }
        }

        /**
         * Hides the control once playback resumes.
         */
        override fun onPlaying() {
            super.onPlaying()
            visibility = View.GONE
        }
    }

}
