package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.player.VDMSPlayer

/** The players of the app by id, so services and receivers can reach the one they act on. */
object PlayerRepository {
    private val players = HashMap<String, VDMSPlayer>()

    @JvmStatic
    @Synchronized
    fun getPlayerById(playerId: String?): VDMSPlayer? = players[playerId]

    /** Keeps player under its id, so another screen can take it over by that id. */
    @JvmStatic
    @Synchronized
    fun putPlayer(player: VDMSPlayer) {
        player.playerId?.let { players[it] = player }
    }

    /** Releases the player and forgets it. */
    @JvmStatic
    @Synchronized
    fun destroyPlayerById(playerId: String?) {
        players.remove(playerId)?.release()
    }

    /** Whether players keep playing when another one takes the audio focus; off unless turned on. */
    var concurrentVideoPlaybackAllowed: Boolean = false

    @JvmStatic
    fun isConcurrentVideoPlaybackAllowed(): Boolean = concurrentVideoPlaybackAllowed
}
