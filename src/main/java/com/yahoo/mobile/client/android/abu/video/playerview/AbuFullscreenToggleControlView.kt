/*
 * Provides a player control image button that shows either an enter-fullscreen or an
 * exit-fullscreen icon and asks a listener before switching. The drawable shown is the only
 * fullscreen state it keeps. A click computes the opposite state, passes it to the listener and
 * swaps the icon only if the listener returns true. Clicks do nothing until bind supplies a
 * non-null player.
 */
package com.yahoo.mobile.client.android.abu.video.playerview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.yahoo.mobile.client.android.abu.video.R

/**
 * Custom Fullscreen toggle button.
 */
class AbuFullscreenToggleControlView : AppCompatImageView, IPlayerControl {

    private var player: VDMSPlayer? = null
    private var onToggleFullscreenListener: ((Boolean) -> Boolean)? = null

    @DrawableRes
    private var enterFullScreenSrc: Int = R.drawable.ic_fullscreen
    @DrawableRes
    private var exitFullScreenSrc: Int = R.drawable.ic_fullscreen_exit

    /**
     * Starts as the enter icon, so the control counts as not fullscreen, but this value is not
     * applied to the view until setFullscreenState is called.
     */
    @DrawableRes
    private var currentImage: Int = enterFullScreenSrc

    constructor(context: Context) : super(context) {
        setOnClickListener { onToggleClick() }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnClickListener { onToggleClick() }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnClickListener { onToggleClick() }
    }

    private fun onToggleClick() {
        if (player == null) {
            return
        }

        val enterFullscreen = !isShowingFullscreen()
        // With no listener set, or when the listener returns false, both the icon and the state
        // stay unchanged.
        if (onToggleFullscreenListener?.invoke(enterFullscreen) == true) {
            setFullscreenState(enterFullscreen)
        }
    }

    private fun isShowingFullscreen(): Boolean {
        return currentImage == exitFullScreenSrc
    }

    private fun setCurrentImage(@DrawableRes value: Int) {
        setImageResource(value)
        this.currentImage = value
    }

    /**
     * Binding null turns click handling off again.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    /**
     * Sets the right button image based on the fullscreen state
     */
    fun setFullscreenState(isFullscreen: Boolean) {
        setCurrentImage(if (isFullscreen) exitFullScreenSrc else enterFullScreenSrc)
    }

    /**
     * Sets the listener, which will be notified when the button is toggled.
     */
    fun setOnToggleFullscreenListener(
            onToggle: (isFullscreen: Boolean) -> Boolean) {
        this.onToggleFullscreenListener = onToggle
    }
}
