/*
 * An image button that asks the hosting activity to enter picture-in-picture. bind detaches the
 * telemetry listener from the previous player and attaches it to the new one. From then on,
 * playback telemetry shows the button and a video error hides it. Showing happens only when the
 * device supports picture-in-picture and pipEnabled is true. The constructor loads the icon from a
 * layout attribute, a theme attribute or a built-in drawable, in that order, and starts the view
 * hidden.
 */
package com.dratemex.mobile.client.android.player.ui

import android.app.PictureInPictureParams
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.ui.util.DeviceUtils

/**
 * Pop out control for Picture-In-Picture.
 *
 * @param context
 * @param attrs
 * @param defStyle
 * @property player to attach to, set by calling [bind]
 */

class PopOutControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AppCompatImageView(context, attrs, defStyle), IPlayerControl {

    /**
     * This flag is read only when the button is about to be shown. Setting it to false does not
     * hide a button that is already visible, and does not block onPopOutClick.
     */
    public var pipEnabled : Boolean = true

    private var player: VDMSPlayer? = null

    private val telemetryListener = object : TelemetryListener {

        override fun onEvent(event: TelemetryEvent) {
            // The event's type string is mapped to an enum so it can be matched below.
            val eventType = TelemetryEventType.fromString(event.type())

            when (eventType) {
                TelemetryEventType.PLAY_REQUESTED,
                TelemetryEventType.FIRSTFRAME_RENDERED,
                TelemetryEventType.PLAYING,
                TelemetryEventType.PAUSE_REQUESTED -> {
                    // If either check fails, visibility stays as it was, so a hidden button stays
                    // hidden.
                    if(DeviceUtils.isPictureInPictureEnabled(context) && pipEnabled)
                    visibility = View.VISIBLE
                }
                TelemetryEventType.VIDEO_ERROR -> {
                    // Errors hide the button whatever pipEnabled says.
                    visibility = View.GONE
                }
                else -> {
                    //no-op
                }
            }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        super.bind(player)
        // The listener is removed from the old player before the reference is replaced, so that
        // player's events stop changing this view.
        this.player?.removeTelemetryListener(telemetryListener)
        if(DeviceUtils.isPictureInPictureEnabled(context) && pipEnabled)
        // The button is shown before the new player is stored, so this happens even when null is
        // passed.
        visibility = View.VISIBLE
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    /** The pop-out tap: logs the begin event, then enters picture-in-picture where the device allows it. */
    fun onPopOutClick() {
        // The begin event is logged on every tap, even where picture-in-picture cannot start.
        player?.logEvent(PopoutBeginEvent())

        // The comparison includes O, so API 26 itself can enter PiP
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (DeviceUtils.isPictureInPictureEnabled(context)) {
                // If no activity is found, the safe call below skips entering picture-in-picture,
                // but the screen-mode event is still logged.
                val activity = ActivityUtil.scanForActivity(context)
                // The parameters are built with defaults; no aspect ratio or actions are set.
                val pipBuilder = PictureInPictureParams.Builder().build()
                activity?.enterPictureInPictureMode(pipBuilder)
                player?.logEvent(ScreenModeUpdateEvent(ScreenModeE.PIP))
            }
        }
    }

    companion object {
        /**
         * A TypedValue resourceId of 0 means no resource was resolved.
         */
        const val DEFAULT_VALUE = 0
    }

    init {

        // Get styles
        val array = context.obtainStyledAttributes(attrs, R.styleable.PopOutControlView)
        try {
            val defResValue = TypedValue()
            context.theme.resolveAttribute(R.attr.srcPopOut, defResValue, true)
            // For example, a theme without srcPopOut leaves resourceId at 0, so ic_popout is used.
            val srcResId = if (defResValue.resourceId == DEFAULT_VALUE) {
                R.drawable.ic_popout
            } else {
                defResValue.resourceId
            }
            // A srcPopOut attribute set in the layout overrides both the theme value and the
            // built-in drawable.
            val resID = array.getResourceId(R.styleable.PopOutControlView_srcPopOut, srcResId)
            setImageResource(resID)

            UIAccessibilityUtil.setContentDescriptionPopOut(this)
        } finally {
            // The TypedArray is recycled even if reading the attributes throws.
            array.recycle()
        }
        setOnClickListener { onPopOutClick() }
        // The button stays hidden until bind or a telemetry event shows it.
        visibility = View.GONE
    }
}
