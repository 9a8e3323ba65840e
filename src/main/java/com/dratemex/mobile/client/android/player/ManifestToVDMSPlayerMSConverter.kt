package com.dratemex.mobile.client.android.player

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi

// Converts between two time domains:
// the VDMSPlayer "current position" (ms since the start of the playlist)
// and the program date times found in the manifest.

@InternalApi
data class ManifestToVDMSPlayerMSConverter (
    val playerInitialCurrentPositionMs: Long, // from VDMSPlayer.currentPositionMs
    val manifestStartedPlayingTimeMs: Long // Manifest time at which player was initially playing
) {
    /**
     * Every instance logs its field values at info level when it is created.
     */
    init {
        Log.i("tttime2", "created $this")
    }
    // Converts a manifest time in ms to a player position in ms.
    // Returns a negative number if manifestTimeMs lies before the start of the player's timeline.
    fun translateManifestTimeToCurrentPositionMs(manifestTimeMs: Long): Long {
        // Example: initial position 5000, manifest start 1000000 and manifest time 1003000 give
        // offset 3000 and result 8000.
        var manifestOffset = manifestTimeMs - manifestStartedPlayingTimeMs
        var result = playerInitialCurrentPositionMs + manifestOffset
        Log.i("tttime2","""translating from manifest time=$manifestTimeMs, manifestOffset=$manifestOffset, playerInitialCurrentPositionMs=$playerInitialCurrentPositionMs, manifestStartedPlayingTimeMs=$manifestStartedPlayingTimeMs, result=$result
        """.trimIndent())
        return result
    }

    // Converts a VDMSPlayer position in ms to the manifest time domain in ms.
    fun translateVdmsPlayerTimeToManifestTime(vdmsPlayerTimeMs: Long) : Long {
        // This is the inverse of the other translation: player time 8000 with the same values
        // gives 1003000.
        var vdmsPlayerOffset : Long = vdmsPlayerTimeMs - playerInitialCurrentPositionMs
        return manifestStartedPlayingTimeMs + vdmsPlayerOffset
    }

}
