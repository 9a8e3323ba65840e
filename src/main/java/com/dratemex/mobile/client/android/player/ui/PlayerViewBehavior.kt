package com.dratemex.mobile.client.android.player.ui

import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * What a [PlayerView] tells the behavior set on it (its [PlayerView.playerViewBehavior]): the
 * player it is bound to and its attach state. Every method defaults to doing nothing.
 */
interface PlayerViewBehavior {
    fun onPlayerBound(player: VDMSPlayer?) {
    }

    fun onViewAttachedToWindow() {
    }

    fun onViewDetachedFromWindow() {
    }

    /** True when a player view of this behavior plays in picture-in-picture. */
    fun isAnyPlayerViewInPiP(): Boolean = false
}
