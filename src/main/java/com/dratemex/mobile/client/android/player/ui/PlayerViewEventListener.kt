package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener

/**
 * The events of the player bound to a [PlayerView]; listeners added to the view follow it from
 * player to player. Every method defaults to doing nothing.
 */
interface PlayerViewEventListener : VDMSPlayerListener {
    /** The caption tracks of the current media were found. */
    fun onCaptionTracksDetection(mediaTracks: MutableList<MediaTrack>?) {
    }
}
