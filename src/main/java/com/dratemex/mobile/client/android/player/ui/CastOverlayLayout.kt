/*
 * Shows an overlay that reports whether the bound player's video is being cast to a remote device.
 * bind resets the overlay to invisible, then registers two listeners with the shared CastManager
 * singleton for a non-null player, or removes them for a null one. Connectivity changes either
 * hide the overlay or show a "connecting" message with a spinner. Custom-protocol progress
 * messages then switch it to a "connected" message and hide the spinner, but only when the cast
 * content id equals the bound player's current media item id. Nothing is registered or stored
 * until the CastManager is initialized.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.cast.CastManager
import com.dratemex.mobile.client.android.player.ui.cast.CastPlaybackListener
import com.dratemex.mobile.client.android.player.ui.cast.data.CastDataHelper
import com.dratemex.mobile.client.android.player.ui.cast.data.generated.castplaybackcomplete.CastPlaybackComplete
import com.dratemex.mobile.client.android.player.ui.cast.data.generated.caststatus.CastStatus
import com.dratemex.mobile.client.android.player.ui.cast.data.generated.playbackprogress.CastPlaybackProgress

class CastOverlayLayout : LinearLayout, IPlayerControl {

    /**
     * Set only by bind and read by the progress handler, so progress messages are judged against
     * the most recently bound player.
     */
    private var player: VDMSPlayer? = null
    private val castListener = LocalCastListener()
    private val protocolListener = ProtocolListener()
    private val castManager = CastManager.getInstance();

    internal inner class ProtocolListener: CastDataHelper.CustomProtocolListener {

        override fun onMessage(message: CastPlaybackComplete) {

        }

        /**
         * A progress message is taken as proof that the remote device is playing this player's
         * item. For example, if the item id is "a1" and mCurrentContentId is "a1", the connected
         * text is shown; if mCurrentContentId is "b2", the overlay is hidden.
         */
        override fun onMessage(message: CastPlaybackProgress) {
            if (!castManager.isCastingSameVideo(this@CastOverlayLayout.player)) {
                visibility = View.INVISIBLE
                return
            }

            // Nothing changes while the player, its media item or its identifier is missing
            val mediaItemIdentifier = this@CastOverlayLayout.player?.getCurrentMediaItem()?.getMediaItemIdentifier() ?: return
            // An empty identifier never counts as a match, so the overlay is hidden instead of
            // claiming a connection.
            if (!TextUtils.isEmpty(mediaItemIdentifier.id)
                    && mediaItemIdentifier.id == castManager.mCurrentContentId) {
                val castPlayerOverlayTextView = this@CastOverlayLayout.findViewById<TextView>(R.id.player_view_cast_overlay_text)
                castPlayerOverlayTextView?.text = this@CastOverlayLayout.resources.getString(R.string.cast_connected_to_device) + " " +
                        castManager.getCastDeviceName()
                this@CastOverlayLayout.visibility = View.VISIBLE
                val castPlayerProgressView = this@CastOverlayLayout.findViewById<ProgressBar>(R.id.player_view_cast_progress)
                // This is the only place the spinner shown during connecting is hidden again.
                castPlayerProgressView?.visibility = View.GONE
            } else {
                this@CastOverlayLayout.visibility = View.INVISIBLE
            }
        }

        override fun onMessageParseException(
            exception: Exception,
            messageType: CastDataHelper.MessageType
        ) {
        }

        override fun onMessage(message: CastStatus) {

        }

        override fun onMessageNotUnderstood(s: String?, jsonString: String) {

        }

    }

    internal inner class LocalCastListener : CastPlaybackListener {
        override fun onPlaybackStatusChange(playbackStatus: CastManager.PlaybackStatus) {

        }

        /**
         * CONNECTED shows the same "connecting" text as CONNECTING, because the overlay waits for
         * a matching progress message before it reports a connection.
         */
        override fun onCastConnectivityStatusChange(connectivityStatus: CastPlaybackListener.ConnectivityStatus) {
            when (connectivityStatus) {
                CastPlaybackListener.ConnectivityStatus.DISCONNECTED,
                CastPlaybackListener.ConnectivityStatus.DISCONNECTING -> {
                    visibility = View.INVISIBLE
                }
                CastPlaybackListener.ConnectivityStatus.CONNECTING,
                CastPlaybackListener.ConnectivityStatus.CONNECTED -> {
                    val castPlayerOverlayTextView = this@CastOverlayLayout.findViewById<TextView>(R.id.player_view_cast_overlay_text)
                    castPlayerOverlayTextView?.text = this@CastOverlayLayout.resources.getString(R.string.cast_connecting_to_device) + " " +
                            castManager.getCastDeviceName()
                    val castPlayerProgressView = this@CastOverlayLayout.findViewById<ProgressBar>(R.id.player_view_cast_progress)
                    castPlayerProgressView?.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                }
            }
        }
    }

    constructor(context: Context?): super(context)
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    override fun bind(player: VDMSPlayer?) {
        // Returning here skips both listener removal and the player assignment, so an
        // uninitialized manager leaves any earlier binding as it was.
        if (!castManager.isInitialized)
            return
        val protocolListener = this.protocolListener
        val castListener = this.castListener
        // Listeners are removed before the player is cleared, so callbacks stop before the field
        // they read becomes null.
        if (null == player) {
            castManager.removeCastPlaybackListener(castListener)
            castManager.removeCustomProtocolListener(protocolListener)
        }

        // findViewById also matches this view itself when its own id equals the one searched for,
        // so the alpha may apply to the overlay as a whole.
        val castOverlayInterface: CastOverlayLayout? = findViewById(R.id.player_view_cast_overlay)
        castOverlayInterface?.alpha = DEFAULT_ALPHA
        visibility = View.INVISIBLE

        this.player = player

        // Listeners are added only after the new player is stored, so the first callback already
        // sees it.
        if (null != player) {
            castManager.addCastPlaybackListener(castListener)
            castManager.addCustomProtocolListener(protocolListener)
        }
    }

    companion object {
        /**
         * Half-transparent, so the video stays partly visible beneath the overlay.
         */
        const val DEFAULT_ALPHA = 0.5f
    }
}
