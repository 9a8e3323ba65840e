package com.dratemex.mobile.client.android.player.extensions

import com.google.android.exoplayer2.Player

/** A [Player.Listener] for the player's own helpers: each event is a no-op here, for subclasses to override. */
abstract class AbstractEventListener : Player.Listener
