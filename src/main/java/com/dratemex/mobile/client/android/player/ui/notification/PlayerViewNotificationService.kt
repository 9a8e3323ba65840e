/*
 * Runs a started service that owns a media session and a NotificationHandler, and takes its
 * commands as broadcasts matched by actionFilter. SHOW_NOTIFICATION stores the player id and use
 * case, then posts the notification; for audio, it also links the player to the session. Once a
 * posted notification is ongoing, the listener moves the service into the foreground. REMOVE,
 * PAUSE and STOP leave the foreground to different degrees. For the audio use case, removal,
 * stopping or task removal also destroys the player through PlayerRepository.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.content.ContextCompat

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.util.OSUtils

@InternalApi
class PlayerViewNotificationService : Service() {
    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Guards startForeground so the service enters the foreground once per posting; every path
     * that calls stopForeground resets it.
     */
    private var foregroundStarted: Boolean = false
    lateinit var notificationHandler: NotificationHandler
    /**
     * Set from SHOW_NOTIFICATION extras or from onStartCommand. Either source may set it to null,
     * and that null is then passed to PlayerRepository lookups.
     */
    private var currentPlayerId: String? = ""
    /**
     * Holds a PlaybackUseCase name as a string, compared through toString(). It keeps its last
     * value when a SHOW_NOTIFICATION bundle has none.
     */
    private var playbackUseCase: String = PlaybackUseCase.VIDEO.toString()

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val TAG = "PlayerNotifService"

        const val START_SERVICE = "START_SERVICE"
        const val SHOW_NOTIFICATION = "SHOW_NOTIFICATION"
        const val REMOVE_NOTIFICATION = "REMOVE_NOTIFICATION"
        const val PAUSE_NOTIFICATION = "PAUSE_NOTIFICATION"
        const val STOP_SERVICE = "STOP_SERVICE"
        const val CURRENT_PLAYER_NAME = "CURRENT_PLAYER"

        const val NOTIFICATION_BUNDLE_NAME = "NOTIFICATION_BUNDLE"
        const val NOTIFICATION_ICON_RES_NAME = "NOTIFICATION_ICON"
        const val PLAYBACK_USECASE_NAME = "PLAYBACK_USECASE"
    }

    private inner class ServiceNotificationListener : PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(notificationId: Int, notification: Notification?, ongoing: Boolean) {
            if (ongoing && !foregroundStarted) {
                // The notification is ongoing so start the foreground service.
                if (!foregroundStarted) {
                    // The service starts itself with the player id as an extra, and onStartCommand
                    // copies that extra back into currentPlayerId.
                    ContextCompat.startForegroundService(applicationContext,
                            Intent(applicationContext, PlayerViewNotificationService::class.java)
                                    .putExtra(CURRENT_PLAYER_NAME, currentPlayerId)
                    )
                    startForeground(notificationId, notification)
                    foregroundStarted = true
                }
            }
        }

        /**
         * A cancelled notification pauses the current player rather than destroying it, whatever
         * the use case.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            mediaSession.isActive = false
            // Make sure the service is not in the foreground and hide (or remove) the notification.
            stopForeground(true)
            notificationHandler.hideNotification()
            foregroundStarted = false

            PlayerRepository.getPlayerById(currentPlayerId)?.pause()

        }
    }

    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                REMOVE_NOTIFICATION -> {
                    mediaSession.isActive = false
                    // Make sure the service is not in the foreground and hide (or remove) the notification.
                    stopForeground(true)
                    notificationHandler.hideNotification()
                    foregroundStarted = false

                    // Only the audio use case destroys the player; for video, the player is left
                    // in the repository.
                    if (playbackUseCase == PlaybackUseCase.AUDIO.toString()) {
                        PlayerRepository.destroyPlayerById(currentPlayerId)
                    }
                }
                PAUSE_NOTIFICATION -> {
                    mediaSession.isActive = false
                    // Leave the foreground but keep the notification.
                    stopForeground(false)
                    foregroundStarted = false
                }
                SHOW_NOTIFICATION -> {
                    val notificationBundle = intent.getBundleExtra(NOTIFICATION_BUNDLE_NAME)
                    currentPlayerId = notificationBundle?.getString(CURRENT_PLAYER_NAME)
                    // getInt returns 0 for a missing key, so icon is null only when the whole
                    // bundle is missing. In that case no notification is shown, but the audio
                    // branch below still runs.
                    val icon = notificationBundle?.getInt(NOTIFICATION_ICON_RES_NAME)
                    notificationBundle?.getString(PLAYBACK_USECASE_NAME)?.let { playbackUseCase = it }
                    icon?.let {
                        notificationHandler.setNotificationIcon(it)
                        notificationHandler.showNotification(PlayerRepository.getPlayerById(currentPlayerId))
                    }
                    if (playbackUseCase == PlaybackUseCase.AUDIO.toString()) {
                        PlayerRepository.getPlayerById(currentPlayerId)?.let { player ->
                            Log.d(TAG, "creating notification with player: ${player.playerId}")
                            mediaSession.isActive = true
                            player.connectToMediaSession(mediaSession)
                        }
                    }
                }
                START_SERVICE -> {
                    // The broadcast is sent again as a service start limited to this package,
                    // carrying the current player id for onStartCommand to read back.
                    intent.putExtra(CURRENT_PLAYER_NAME, currentPlayerId)
                    intent.setPackage(packageName)
                    startService(intent)
                }
                STOP_SERVICE -> {
                    mediaSession.isActive = false
                    // Make sure the service is not in the foreground and hide (or remove) the notification.
                    stopForeground(true)
                    notificationHandler.hideNotification()
                    foregroundStarted = false

                    if (playbackUseCase == PlaybackUseCase.AUDIO.toString()) {
                        PlayerRepository.destroyPlayerById(currentPlayerId)
                    }

                    // Unlike REMOVE_NOTIFICATION, this case also ends the service after the same
                    // teardown.
                    stopSelf()
                }
            }
        }
    }

    private val actionReceiver: ActionReceiver = ActionReceiver()

    private val actionFilter = IntentFilter().apply {
        addAction(REMOVE_NOTIFICATION)
        addAction(PAUSE_NOTIFICATION)
        addAction(SHOW_NOTIFICATION)
        addAction(START_SERVICE)
        addAction(STOP_SERVICE)
    }

    private val notificationListener: ServiceNotificationListener = ServiceNotificationListener()


    override fun onCreate() {
        super.onCreate()

        // The session is active from creation, and the broadcast handlers switch isActive
        // afterwards.
        mediaSession = MediaSessionCompat(this, TAG).apply {
            isActive = true
        }

        OSUtils.registerReceiverNotExported(
            this,
            actionReceiver,
            actionFilter
        )

        // The handler receives this service's listener, which is how posted and cancelled
        // notifications update foregroundStarted.
        notificationHandler = NotificationHandler(mediaSession, this, notificationListener)
    }

    override fun onDestroy() {
        mediaSession.isActive = false
        mediaSession.release()
        unregisterReceiver(actionReceiver)
        stopSelf()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a sticky restart, keeps the current player id. START_STICKY asks
        // the system to recreate the service if it is killed.
        intent ?: return START_STICKY
        currentPlayerId = intent.getStringExtra(CURRENT_PLAYER_NAME)

        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (playbackUseCase == PlaybackUseCase.AUDIO.toString()) {
            PlayerRepository.destroyPlayerById(currentPlayerId)
        }
    }
}
