package com.dratemex.mobile.client.android.player.error

/** An error a player ran into; errorType tells its kind. */
class VDMSPlayerError(val errorType: Int)
