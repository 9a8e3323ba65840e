package com.dratemex.mobile.client.android.player.ui

import android.view.View
import com.dratemex.mobile.client.android.player.VDMSPlayer

/** A control inside a [PlayerView]: the view binds it to the player it shows. */
interface IPlayerControl {
    fun bind(player: VDMSPlayer?) {}

    /** The nearest [PlayerView] holding this control, or null. */
    fun parentPlayerView(): PlayerView? {
        var parent = (this as? View)?.parent
        while (parent != null && parent !is PlayerView) parent = parent.parent
        return parent as? PlayerView
    }
}
