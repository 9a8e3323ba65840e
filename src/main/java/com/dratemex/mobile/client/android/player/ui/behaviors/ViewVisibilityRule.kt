package com.dratemex.mobile.client.android.player.ui.behaviors

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.annotation.FloatRange
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView

/**
 * Lets the video play only while enough of the player view is on screen: at least the set share
 * of its height (default half). Scrolling the view past that share plays or pauses it.
 */
class ViewVisibilityRule(
    val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls
) : AutoManagedPlayerViewBehavior.Rule {

    private var percent = 0.5f
    private var playerView: PlayerView? = null
    private var wasVisible = false
    private val rect = Rect()

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        val visible = videoCanPlay()
        if (visible != wasVisible) {
            wasVisible = visible
            if (visible) autoPlayControls.play() else autoPlayControls.pause()
        }
    }

    /** The share (0 to 1) of the view's height that must be visible for the video to play. */
    fun updateRule(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
        this.percent = percent
    }

    override fun bind(player: VDMSPlayer?) = Unit

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        this.playerView = playerView
        wasVisible = videoCanPlay()
        playerView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        playerView?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        this.playerView = null
    }

    override fun videoCanPlay(): Boolean {
        val view = playerView ?: return false
        if (!view.isShown || view.height == 0) return percent == 0f && view.isShown
        if (!view.getGlobalVisibleRect(rect)) return percent == 0f
        return rect.height().toFloat() / view.height >= percent
    }
}
