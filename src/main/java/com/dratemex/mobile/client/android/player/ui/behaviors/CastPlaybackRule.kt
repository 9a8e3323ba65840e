/*
 * A rule that never blocks playback: its binding and attach/detach callbacks do nothing and
 * videoCanPlay always returns true, so the behavior's other registered rules alone decide whether
 * video plays.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.Context
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView

/**
 * Rule that does nothing and always allows playback.
 */
@Deprecated("No longer supported chrome cast functionality from VSDK")
open class CastPlaybackRule(
        autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
        context: Context
) : AutoManagedPlayerViewBehavior.Rule {

    override fun bind(player: VDMSPlayer?) {}

    override fun onViewAttachedToWindow(playerView: PlayerView?) {

    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {

    }

    override fun videoCanPlay(): Boolean = true
}
