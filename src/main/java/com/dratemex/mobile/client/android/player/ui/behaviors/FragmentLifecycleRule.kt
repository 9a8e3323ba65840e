/*
 * Tracks the hosting fragment's pause/resume state and uses it to gate playback. The lifecycle
 * callbacks update a private state and ask the auto-play controls to pause or play. videoCanPlay
 * then reads that state, together with the fragment's visibility, to decide whether video may
 * play. The fragment is held weakly, so once it has been collected it counts as not playable.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.util.Log
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Rule for managing playback state in response to fragment state changes.
 */
class FragmentLifecycleRule(
        val fragmentRef: WeakReference<Fragment>,
        val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
        val backgroundAudioPreferenceManager: BackgroundAudioPreferenceManager,
):  AutoManagedPlayerViewBehavior.Rule {

    companion object {
        val TAG = "FragmentLifecycleRule"
    }

    /**
     * State of managed Fragment
     */
    enum class FragmentState { PAUSED, RESUMED, UNKNOWN }


    /**
     * Starts as UNKNOWN, which blocks playback until the first fragmentResumed call.
     */
    private var fragmentState = FragmentState.UNKNOWN

    override fun bind(player: VDMSPlayer?) = Unit
    override fun onViewAttachedToWindow(playerView: PlayerView?) = Unit
    override fun onViewDetachedFromWindow(playerView: PlayerView?) = Unit

    private fun log(msg: String) {
        val fragment = fragmentRef.get()
        Log.v(TAG, "$fragment : $msg")
    }

    override fun fragmentPaused() {
        log("fragmentPaused")
        // With background audio enabled, neither the state nor playback changes here, so a
        // fragment that was previously resumed keeps allowing play after it pauses.
        if (!backgroundAudioPreferenceManager.isBackgroundAudioEnabled) {
            fragmentState = FragmentState.PAUSED
            autoPlayControls.pause()
        }
    }

    override fun fragmentResumed() {
        log("fragmentResumed")
        fragmentState = FragmentState.RESUMED
        autoPlayControls.play()
    }

    override fun videoCanPlay(): Boolean {
        return when(fragmentState) {
            FragmentState.PAUSED -> {
                log("videoCanPlay...false as paused.")
                false
            }

            FragmentState.UNKNOWN -> {
                log("videoCanPlay...false as unknown.")
                false
            }

            FragmentState.RESUMED -> {
                // A cleared weak reference yields false; otherwise both the fragment's isVisible
                // and its userVisibleHint must be true.
                val fragment = fragmentRef.get()
                val result = fragment?.run {
                    isVisible && userVisibleHint
                } ?: false
                log("videoCanPlay...$result as resumed.")
                result
            }
        }
    }
}
