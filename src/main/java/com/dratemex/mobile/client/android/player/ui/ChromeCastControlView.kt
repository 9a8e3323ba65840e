/*
 * Acts as the media-route button that starts casting the bound player's content when a cast
 * session connects, and drives a playback notification through the parent player view. It records
 * video and player session ids from the player's telemetry events and follows the system
 * captioning setting, then passes both to CastManager.startCasting on CONNECTED. bind moves the
 * telemetry and cast listeners from the previously bound player to the new one. It hides the
 * button entirely when CastManager is not initialized. Captioning tracking runs only while the
 * view is attached to a window.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.annotation.DrawableRes

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport
import com.dratemex.mobile.client.android.player.ui.cast.CastManager
import com.dratemex.mobile.client.android.player.ui.cast.CastPlaybackListener
import com.dratemex.mobile.client.android.player.ui.cast.CustomMediaRouteButton
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction

open class ChromeCastControlView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = androidx.mediarouter.R.attr.mediaRouteButtonStyle
): CustomMediaRouteButton(context, attrs, defStyleAttr), IPlayerControl {

    private var player: VDMSPlayer? = null
    private val castManager = CastManager.getInstance();
    private val telemetryListener = TelemetryEventListener()
    private val playbackListener = LocalCastPlaybackListener()

    init {
        UiTelemetryManager()
    }

    /**
     * Both ids stay empty until the bound player emits a telemetry event, so a connection made
     * before any event passes empty ids to startCasting.
     */
    private var videoSessionId: String = ""
    private var playerSessionId: String = ""
    @DrawableRes
    var notificationIconResId: Int = R.drawable.ic_player_cast_connected
    private val captioningSupport: SystemCaptioningSupport = SystemCaptioningSupport(context, object : SystemCaptioningSupport.Listener.Base() {
        override fun onEnabledChanged(enabled: Boolean) {
            captioningEnabled = enabled
        }
    })
    /**
     * Declared after captioningSupport, so the initial value is read from a fully built instance;
     * later changes arrive through the listener above.
     */
    private var captioningEnabled:Boolean = captioningSupport.isEnabled

    internal inner class TelemetryEventListener : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            videoSessionId = event.videoSession.videoSessionId
            playerSessionId = event.playerSession.playerSessionId
        }
    }

    internal inner class LocalCastPlaybackListener : CastPlaybackListener {
        override fun onPlaybackStatusChange(playbackStatus: CastManager.PlaybackStatus) {

        }

        override fun onCastConnectivityStatusChange(connectivityStatus: CastPlaybackListener.ConnectivityStatus) {
            // Connectivity events are ignored while no player is bound.
            val player = this@ChromeCastControlView.player ?: return
            when (connectivityStatus) {
                CastPlaybackListener.ConnectivityStatus.CONNECTED -> {
                    // Casting starts first, and the notification service is then told to show a
                    // cast notification for this player with the configured icon.
                    castManager.startCasting(player, captioningEnabled, videoSessionId, playerSessionId)
                    this@ChromeCastControlView.parentPlayerView()?.playbackUseCase?.dispatchNotificationServiceAction(context,
                            NotificationServiceAction.ShowNotification(this@ChromeCastControlView.player?.getPlayerId(),
                                    notificationIconResId, PlaybackUseCase.CAST))
                }
                // A disconnect only pauses through the manager; the notification was already
                // stopped during the preceding DISCONNECTING state.
                CastPlaybackListener.ConnectivityStatus.DISCONNECTED -> {
                    castManager.onPause()
                }
                CastPlaybackListener.ConnectivityStatus.DISCONNECTING -> {
                    this@ChromeCastControlView.parentPlayerView()?.playbackUseCase?.dispatchNotificationServiceAction(context,
                            NotificationServiceAction.StopService)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The view is associated with the manager on every bind, and the old player's listeners are
     * removed before the new player is stored, so an old player's telemetry can no longer
     * overwrite the session ids.
     */
    override fun bind(player: VDMSPlayer?) {
        if (castManager.isInitialized) {
            visibility = View.VISIBLE
            castManager.associateCastButton(this)
            val currentPlayer = this.player
            val castListener = this.playbackListener
            val telemetryListener = this.telemetryListener
            currentPlayer?.apply {
                removeTelemetryListener(telemetryListener)
                castManager.removeCastPlaybackListener(castListener)
                setOnClickListener(null)
            }

            this.player = player

            player?.apply {
                addTelemetryListener(telemetryListener)
                castManager.addCastPlaybackListener(castListener)
                setOnClickListener { _: View ->
                }
            }
        } else {
            // GONE rather than INVISIBLE, so the button takes no layout space when casting is
            // unavailable.
            visibility = View.GONE
            Log.d("ChromeCastControlView", "cast manager not initialized")
        }
    }

    /**
     * Captioning updates are resumed when the view joins a window and paused in
     * onDetachedFromWindow, so each attach is paired with a detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        captioningSupport.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        captioningSupport.onPause()
    }

    companion object
}
