package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.player.VDMSPlayer

/** The players of the app by id, so services and receivers can reach the one they act on. */
object PlayerRepository {
    private val players = HashMap<String, VDMSPlayer>()

    @JvmStatic
    @Synchronized
    fun getPlayerById(playerId: String?): VDMSPlayer? = players[playerId]

    /** Releases the player and forgets it. */
    @JvmStatic
    @Synchronized
    fun destroyPlayerById(playerId: String?) {
        players.remove(playerId)?.release()
    }
}
