package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.util.Log
import com.dratemex.mobile.client.android.UiThreadUtils
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Sets the screen on, based on whether the player's playback engine is in a playing state.
 *
 * @param activity the [Activity] whose window needs the [android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON]
 * window flag, and the reference to which will be weakly held in by [activityRef].
 * @param keepScreenOnSpec whether the screen stays on while playing, or only while playing and not muted.
 * [KeepScreenOnSpec.Never] is not accepted.
 * @param screenManager the manager that toggles the keep-screen-on flag.
 */
class KeepScreenOnRule(
    activity: Activity,
    keepScreenOnSpec: KeepScreenOnSpec,
    val screenManager: YVideoScreenOnManager = YVideoScreenOnManager.instance
): AutoManagedPlayerViewBehavior.Rule {

    companion object {
        val TAG = "KeepScreenOnRule"
    }
    /**
     * A weak reference to the activity, whose [Activity.getWindow]'s [FLAG_KEEP_SCREEN_ON][android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON]
     * is toggled according to whether the player is playing.
     */
    private val activityRef = WeakReference(activity)

    /**
     * If true screen will keep ON only if both playing AND not muted.
     */
    private val sensitiveToMuteStatus: Boolean = when(keepScreenOnSpec) {
        KeepScreenOnSpec.WhenPlayingAndNotMuted -> true
        KeepScreenOnSpec.WhenPlaying -> false
        // A Never spec is rejected here, so this rule must not be built when the screen should
        // never be kept on.
        KeepScreenOnSpec.Never -> throw IllegalArgumentException("cannot accept NEVER as a spec")
    }

    /**
     * Listener added to the bound player to follow audio and play/pause changes.
     */
    private val playbackListener: ScreenPlaybackListener = ScreenPlaybackListener()

    /**
     * Last known mute status of the bound player.
     */
    private var playerMuted = false


    /**
     * Whether the screen should be forced on for this [player].
     */
    private fun shouldForceOn(player: VDMSPlayer?): Boolean {
        // Screen will be forced on, only if
        return player?.let { // player exists
            (!sensitiveToMuteStatus || !it.isMuted) // if sensitive to being muted, take into account being unmuted.
        } == true && player?.engineState?.inPlayingState() == true // check reflects playing state.
    }

    /**
     * Updates the window's [FLAG_KEEP_SCREEN_ON][android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON]
     * flag, depending on the state of this [player].
     *
     * @param player the player whose playback state determines whether the view's FLAG_KEEP_SCREEN_ON
     * will be toggled or not.
     */
    private fun updateScreenOn(player: VDMSPlayer?) {
        // Example: a playing, muted player gives false under WhenPlayingAndNotMuted and true under
        // WhenPlaying. A null player always gives false.
        val forcePlaying = shouldForceOn(player)

        // Toggles only when the result differs from lastForcePlaying. That value changes only when
        // the UI-thread block runs, so calls made before then compare against the older value.
        if (lastForcePlaying != forcePlaying) {
            debounceScreenOnToggle(forcePlaying)
        }
    }

    /**
     * Listener that follows audio and play/pause changes of the bound player.
     */
    inner class ScreenPlaybackListener : PlaybackEventListener {
        override fun onAudioChanged(
            audioSessionId: Long,
            volume: Float,
            lastVolume: Float
        ) {
            // Mute changes cannot affect the result under WhenPlaying, so audio events are
            // ignored.
            if (!sensitiveToMuteStatus) {
                return
            }
            // Re-evaluates only when the mute status flips. Volume or pan changes that leave it
            // unchanged do nothing.
            player?.let { player ->
                val wasMuted = playerMuted
                playerMuted = player.isMuted
                if (wasMuted != playerMuted) {
                    updateScreenOn(player)
                }
            } ?: run {
                Log.w(TAG, "onAudioChanged but player is null in ${this@KeepScreenOnRule}")
            }
        }

        /**
         * Every play or pause event re-evaluates the flag.
         */
        override fun onPaused() = updateScreenOn(player)
        override fun onPlaying() = updateScreenOn(player)
    }

    override fun bind(player: VDMSPlayer?) {
        // Remove listener on previous player if it existed
        this.player?.run {
            // The old player must stop driving this rule before the new one is bound. If the
            // screen was forced on, it is switched off, since the next player may not be playing.
            removePlaybackEventListener(playbackListener)
            if (lastForcePlaying && lastForcePlaying) {
                debounceScreenOnToggle(false)
            }
        }

        // Set active player
        this.player = player

        // Binding null leaves this rule unbound. The screen was already released above if it had
        // been forced on.
        if (player != null) {
            // Initialize muted status
            playerMuted = player.isMuted
            player.addPlaybackEventListener(playbackListener)
            // Only switch the screen on here; switching it off is left to playback events
            if (shouldForceOn(player) && !lastForcePlaying) {
                debounceScreenOnToggle(true)
            }
        }
    }

    private var lastForcePlaying = false
    private var player: VDMSPlayer? = null
    /**
     * Attachment plays no part here, because the screen flag follows only playback and mute
     * events.
     */
    override fun onViewAttachedToWindow(playerView: PlayerView) {}
    override fun onViewDetachedFromWindow(playerView: PlayerView) {}
    /**
     * Never blocks playback. This rule only controls the screen flag.
     */
    override fun videoCanPlay() = true

    private fun debounceScreenOnToggle(newForcePlaying: Boolean) {
        // The screen-on state is recorded and applied on the UI thread
        UiThreadUtils.runOnUiThread {
            lastForcePlaying = newForcePlaying
            // lastForcePlaying is updated even when the activity is gone and no window is changed.
            toggleScreenOnNow(newForcePlaying)
        }
    }

    private fun toggleScreenOnNow(toggle: Boolean) {
        // A collected activity makes this a no-op.
        activityRef.get()?.let { activity ->
            screenManager.toggleKeepScreenOn(activity, toggle)
        }
    }

    override fun toString(): String {
        return ("KeepScreenOnRule(activity={${activityRef}.get()}, "
                + "isSensitiveToMuteStatus=$sensitiveToMuteStatus, "
                + "isPlayerMuted=$playerMuted, "
                + "lastForcePlaying=$lastForcePlaying, "
                + "player=$player"
                + ")")
    }
}
