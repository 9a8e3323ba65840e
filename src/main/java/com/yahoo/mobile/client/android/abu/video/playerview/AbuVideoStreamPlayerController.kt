/*
 * Keeps every player view in a shared pool in step with the host lifecycle, an optional fragment
 * and the mute, play and screen-position settings. Each property setter pushes its new value to
 * every live view or behavior in the pool. register copies the current values into a newly bound
 * view's behavior, passes the pool to the behavior's setup and attaches the shared audio listener.
 * The host's ON_RESUME reapplies the network rule, and ON_DESTROY detaches the listener and
 * empties the pool.
 */
package com.yahoo.mobile.client.android.abu.video.playerview

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.State.RESUMED
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.video.VideoSettings
import java.lang.ref.WeakReference

class AbuVideoStreamPlayerController constructor(
    lifecycle: Lifecycle,
    private val playerViewPool: PlayerViewWeakReferencePool = PlayerViewWeakReferencePool(),
    private val context: Context = CommonModule.application
) : LifecycleEventObserver {

    var fragmentRef: WeakReference<Fragment>? = null
        set(value) {
            // The observer is detached from the old fragment first, so its pause and resume no
            // longer reach the views.
            field?.get()?.lifecycle?.removeObserver(fragmentLifecycleObserver)
            field = value
            // Only views already in the pool get the value here; later views receive it in
            // register.
            forEachAbuPlayerViewBehavior {
                it.fragmentRef = value
            }

            value?.get()?.lifecycle?.addObserver(fragmentLifecycleObserver)
        }

    var screenTopY: Int = 0
        set(value) {
            field = value
            forEachAbuPlayerViewBehavior {
                it.screenTopY = value
            }
        }
    /**
     * Views registered later get this value through register.
     */
    var canPlay: Boolean = true
        set(value) {
            field = value
            forEachAbuPlayerViewBehavior {
                it.canPlay = value
            }
        }
    /**
     * Views bound later are muted through the OnBindListener in register, not through this setter.
     */
    var isMuted: Boolean = false
        set(value) {
            field = value
            forEachAbuPlayerView {
                if (value) {
                    it.setMuted()
                } else {
                    // Unmuting restores volume 1 rather than any earlier level.
                    it.setVolume(1f)
                }
            }
        }

    /*
    if false, controller decides the network connection rule by checking video settings
    if true, controller uses AUTO_PLAY_ALWAYS for network connection rule regardless of video settings
     */
    var isForceAutoPlay: Boolean = false

    /**
     * This observer is only attached to the lifecycle of the fragment set through fragmentRef.
     */
    private val fragmentLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            forEachAbuPlayerView {
                it.fragmentPaused()
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            forEachAbuPlayerView {
                it.fragmentResumed()
            }
        }
    }

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
            }
            Lifecycle.Event.ON_START -> {
            }
            Lifecycle.Event.ON_RESUME -> {
                // With isForceAutoPlay false, the rule comes from VideoSettings on every resume,
                // so a change made while paused takes effect here.
                val networkConnectionRule =
                    if (isForceAutoPlay) AUTO_PLAY_ALWAYS else VideoSettings.getNetworkConnectionType()
                forEachAbuPlayerViewBehavior {
                    // Autoplay is paused while the rule changes and is then played again under the
                    // new rule.
                    it.autoPlayControls.pause()
                    it.updateNetworkConnectionRule(networkConnectionRule)
                    it.autoPlayControls.play()
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
            }
            Lifecycle.Event.ON_STOP -> {
            }
            Lifecycle.Event.ON_DESTROY -> {
                // The listener is removed while the pool can still reach the views; after clear
                // they are unreachable.
                forEachAbuPlayerView { it.removePlayerViewEventListener(audioLevelListener) }
                playerViewPool.clear()
            }
            Lifecycle.Event.ON_ANY -> {
            }
        }
    }

    fun register(playerView: AbuPlayerView) {
        val behavior = playerView.playerViewBehavior as AbuVideoStreamPlayerBehavior
        behavior.canPlay = canPlay
        behavior.screenTopY = screenTopY
        fragmentRef?.let { fragment ->
            behavior.fragmentRef = fragment
            // A fragment that is already resumed sends no further onResume, so the new view is
            // told now.
            if (fragment.get()?.lifecycle?.currentState?.isAtLeast(RESUMED) == true) {
                playerView.fragmentResumed()
            }
        }
        behavior.setup(
            playerViewPool,
            object : AbuVideoStreamPlayerBehavior.OnBindListener {
                override fun onBindPlayer(playerView: AbuPlayerView) {
                    if (isMuted) {
                        playerView.setMuted()
                    }
                }
            })
        // One listener instance is shared by all views, so a volume change on any view sets
        // isMuted for all of them.
        playerView.addPlayerViewEventListener(audioLevelListener)
    }

    private val audioLevelListener = object : PlayerViewEventListener {
        override fun onAudioChanged(
            currentPositionMs: Long,
            voluemBegin: Float,
            volumeEnd: Float
        ) {
            super.onAudioChanged(currentPositionMs, voluemBegin, volumeEnd)

            // The listener is detached from every view while isMuted is set, so the volume changes
            // the setter makes are not handled here.
            forEachAbuPlayerView {
                it.removePlayerViewEventListener(this)
            }

            // For example, volumeEnd 0.0005 gives true and every view is muted, while 0.5 gives
            // false and every view is set to volume 1.
            isMuted = volumeEnd < AUDIO_LEVEL_MUTE_THRESHOLD

            forEachAbuPlayerView {
                it.addPlayerViewEventListener(this)
            }
        }
    }

    /**
     * Entries whose view has been garbage collected, or whose view is not an AbuPlayerView, are
     * skipped.
     */
    private inline fun forEachAbuPlayerView(action: (AbuPlayerView) -> Unit) {
        playerViewPool.iterator().forEach {
            val view = it.get()
            if (view is AbuPlayerView) {
                action(view)
            }
        }
    }

    private inline fun forEachAbuPlayerViewBehavior(action: (AbuVideoStreamPlayerBehavior) -> Unit) {
        playerViewPool.iterator().forEach {
            val behavior = it.get()?.playerViewBehavior as? AbuVideoStreamPlayerBehavior
            if (behavior != null) {
                action(behavior)
            }
        }
    }

    companion object {
        private const val AUDIO_LEVEL_MUTE_THRESHOLD = 0.001f
    }
}
