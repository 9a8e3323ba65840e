/*
 * Watches player progress on each clock tick and reports it to one optional listener. Each tick
 * compares the player's current position with the last one seen. A change reports the new position
 * and duration and resets stall timing. No change reports a stall, starts the stall timer on the
 * first stalled tick, and reports a timeout once the stall reaches playerConfig.videoStallTimeout.
 */
package com.dratemex.mobile.client.android.player

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.util.Clock

@InternalApi
class PlaybackClock (private val vdmsPlayer: VDMSPlayer, var playerConfig: PlayerConfig
) : Clock.ClockEventListener {

    companion object {
        const val TAG = "PlaybackClock"
    }
    /**
     * -1 marks "nothing seen yet" or "no stall running", so a first tick at position 0 still
     * counts as a change.
     */
    private var lastPlayTimeMs = -1L
    private var stallStartTimeMs = -1L

    fun updatePlayerConfig(playerConfig: PlayerConfig) {
        this.playerConfig = playerConfig
    }


    private var playbackPlayTimeChangedListener: PlaybackPlayTimeChangedListener? = null

    fun setPlaybackPlayTimeChangedListener(listener: PlaybackPlayTimeChangedListener?) {
        playbackPlayTimeChangedListener = listener
    }

    private fun checkPlayback() {
        val currentPositionMs = vdmsPlayer.currentPositionMs
        if (lastPlayTimeMs != currentPositionMs) {
            val  durationMs = vdmsPlayer.durationMs
            playbackPlayTimeChangedListener?.onPlayTimeChanged(currentPositionMs, durationMs)
            lastPlayTimeMs = currentPositionMs
            stallStartTimeMs = -1
        } else {
            playbackPlayTimeChangedListener?.onStall()
            if (stallStartTimeMs == -1L) {
                stallStartTimeMs = System.currentTimeMillis()
            }
            val videoStallTimeout = playerConfig.videoStallTimeout
            val stallDurationMs = System.currentTimeMillis() - stallStartTimeMs
            // With a timeout of 5000 and a stall begun at t, a tick at t+6000 reports a timeout.
            // The start time is not reset, so every later stalled tick reports it again.
            if (stallDurationMs >= videoStallTimeout) {
                playbackPlayTimeChangedListener?.onStallTimedOut(videoStallTimeout, currentPositionMs, stallDurationMs)
            }
        }
    }


    fun doRun() {
        // Exceptions are caught and logged here, so a failing check does not propagate to the
        // caller of onTick.
        try {
            checkPlayback()
        } catch (exception : Exception) {
            TinyLoggerBase.logE(TAG, "top level exception handler", exception)
        }
    }

    override fun onTick(name: String?) {
        doRun()
    }


}
