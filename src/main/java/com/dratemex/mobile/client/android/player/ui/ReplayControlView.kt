/*
 * An image button offered once a video has finished. The telemetry listener shows it on
 * VIDEO_COMPLETED, but only when the bound player's engine state is complete and the parent player
 * view is not in picture-in-picture. It hides again on PLAYING or VIDEO_PREPARING. bind moves the
 * listener from the previous player to the new one, and a tap restarts playback from the
 * beginning. The constructor resolves the icon from a layout attribute, a theme attribute or a
 * built-in drawable, in that order.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil

/**
 * Replay control view.
 *
 * [ReplayControlView] only shows the replay button when the video completes and the player's
 * engine state is in its complete state.
 *
 * @param context
 * @param attrs
 * @param defStyle
 * @property player to attach to, set by calling [bind]
 */

class ReplayControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AppCompatImageView(context, attrs, defStyle), IPlayerControl {
    companion object {
        /**
         * A TypedValue resourceId of 0 means the theme attribute did not resolve to a resource.
         */
        const val DEFAULT_VALUE = 0
    }

    private var player: VDMSPlayer? = null

    protected val telemetryListener = object : TelemetryListener {

        override fun onEvent(event: TelemetryEvent) {
            val eventType = TelemetryEventType.fromString(event.type())

            when (eventType) {
                TelemetryEventType.VIDEO_COMPLETED -> {
                    // If the player or its engine state is null, the completion event changes
                    // nothing.
                    player?.engineState?.let { state ->
                        if (state.inCompleteState()) {
                            val playerView = parentPlayerView()
                            // A missing parent player view counts as not being in
                            // picture-in-picture, so the button is shown.
                            if (playerView?.isCurrentlyInPip ?: false) {
                                Log.d("ReplayControlView","PlayerView playing in PIP mode, don't show Replay button")
                            } else {
                                visibility = View.VISIBLE
                                // The content description is set again each time the button
                                // appears.
                                UIAccessibilityUtil.setContentDescriptionReplay(this@ReplayControlView)
                            }
                        }
                    }
                }
                // These events follow a replay or a new load, so the button is removed once
                // playback resumes.
                TelemetryEventType.PLAYING,
                TelemetryEventType.VIDEO_PREPARING -> {
                    visibility = View.GONE
                }
                else -> {
                    //no-op
                }
            }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Outside the layout editor, binding always hides the button until the next completion.
        if (!isInEditMode) {
            visibility = View.GONE
        }
        // The listener is detached from the old player first, so that player's events no longer
        // reach this view.
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    /**
     * The drawable id is assigned once, in the constructor, and never changes afterwards.
     */
    @DrawableRes
    private val orbDrawableRes: Int

    /** The replay tap: plays the bound player again from its start, and hides this control. */
    fun onReplayClick() {
        player?.let {
            // Seeking to 0 before calling play makes playback restart from the beginning rather
            // than from the end position.
            it.seek(0L)
            it.play()
        }
        // The button is hidden at once instead of waiting for the PLAYING event.
        visibility = View.GONE
    }

    init {

        // Get styles
        val array = context.obtainStyledAttributes(attrs, R.styleable.ReplayControlView)
        try {
            val defResValue = TypedValue()
            context.theme.resolveAttribute(R.attr.replayIconColor, defResValue, true)
            val replayIconColor = if (defResValue.resourceId == DEFAULT_VALUE) {
                android.R.color.white
            } else {
                defResValue.resourceId
            }
            array.getColor(R.styleable.ReplayControlView_replayIconColor, resources.getColor(replayIconColor))
            context.theme.resolveAttribute(R.attr.srcReplayOrb, defResValue, true)
            // For example, a theme without srcReplayOrb leaves resourceId at 0, so ic_replay is
            // used.
            val srcResId = if (defResValue.resourceId == DEFAULT_VALUE) {
                R.drawable.ic_replay
            } else {
                defResValue.resourceId
            }
            // A value set in the layout overrides both the theme value and the built-in drawable.
            orbDrawableRes = array.getResourceId(R.styleable.ReplayControlView_srcReplayOrb, srcResId)
            // Set the drawable later on the view's message queue.
            post { setImageResource(orbDrawableRes) }
        } finally {
            // The TypedArray is recycled even if reading it throws.
            array.recycle()
        }
        // The icon is scaled to fit the view with its aspect ratio kept, and the bounds follow the
        // drawable's proportions.
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
        // The button starts hidden. It appears only through the telemetry listener.
        visibility = View.GONE

        setOnClickListener { onReplayClick() }
    }
}
