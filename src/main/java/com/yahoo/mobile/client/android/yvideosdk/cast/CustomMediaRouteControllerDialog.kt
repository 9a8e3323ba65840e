/*
 * Media route controller dialog whose control view is a pair of play and pause buttons driven by a
 * custom cast protocol. Creating the view disables both buttons, registers a status listener with
 * the CastManager singleton and queries status. Each status reply then enables the button that
 * fits the playback state, or disconnects and dismisses on end or error. A click disables the
 * pressed button, sends the command and queries status again, so the buttons only re-enable after
 * the receiver answers. The listener is removed when the dialog detaches from its window.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.mediarouter.app.MediaRouteControllerDialog

import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus.CastStatus

class CustomMediaRouteControllerDialog : MediaRouteControllerDialog, View.OnClickListener {
    /**
     * Assigned in onCreateMediaControlView, so status callbacks and clicks must not run before the
     * control view exists.
     */
    private lateinit var playButton: Button
    private lateinit var pauseButton: Button
    private var myOwnerActivity: Activity? = null
    val tag = "CustMediaRteCtrlDialog"

    /**
     * Set back to false whenever a paused or playing status arrives.
     */
    var doesPlayButtonRestartVideo: Boolean = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, theme: Int) : super(context, theme) {}

    /**
     * Receives parsed status messages once registered; parse failures are only logged and leave
     * the buttons unchanged.
     */
    val listener = object: CastDataHelper.CustomProtocolListener {
        override fun onMessageParseException(exception: Exception, messageType: CastDataHelper.MessageType) {
            Log.w(tag, "$exception for messageType: $messageType")
        }

        override fun onMessage(castStatus: CastStatus) {
            Log.d(tag, "CastStatus plabackState= {${castStatus.data.playbackState}}")
            // Both "ended" and "error" end the session, while any unrecognised state only logs and
            // keeps the current button states.
            when(castStatus.data.playbackState) {
                "paused" -> enablePlayButtonForResume()
                "playing" -> enablePauseButton()
                "ended" -> castManagerDisconnect()
                "error" -> castManagerDisconnect()
                else -> Log.w(tag, "Unknown cast playbackState: ${castStatus.data.playbackState}")
            }
        }
    }

    /**
     * Disconnects the shared CastManager session as well as closing this dialog.
     */
    private fun castManagerDisconnect() {
        CastManager.getInstance().disconnect()
        dismiss()
    }

    private fun enablePauseButton() {
        pauseButton.isEnabled = true
        playButton.isEnabled = false
        doesPlayButtonRestartVideo = false
    }

    private fun enablePlayButtonForResume() {
        pauseButton.isEnabled = false
        playButton.isEnabled = true
        doesPlayButtonRestartVideo = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cast_pause_button -> {
                // disable the button until a status response comes back
                Log.d(tag, "cast_pause_button pressed")
                pauseButton.isEnabled = false
                CastManager.getInstance().pauseWithCustomProtocol()
                // The follow-up query lets the next status reply re-enable the matching button.
                CastManager.getInstance().queryStatusWithCustomProtocol()
            }
            R.id.cast_play_button -> {
                // disable the button until a status response comes back
                Log.d(tag, "cast playbutton pressed")
                playButton.isEnabled = false
                // Both outcomes send the play command, and the status query below follows either
                // way.
                when (doesPlayButtonRestartVideo) {
                    true -> {
                        CastManager.getInstance().playWithCustomProtocol()
                    }
                    // Send cast play message.
                    false -> {
                        CastManager.getInstance().playWithCustomProtocol()
                    }
                }
                CastManager.getInstance().queryStatusWithCustomProtocol()
            }
        }
    }

    override fun onCreateMediaControlView(savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the layout's root parameters are not applied from a
        // container.
        val view = layoutInflater.inflate(R.layout.custom_media_route_controller_dialog, null)

        pauseButton = view.findViewById(R.id.cast_pause_button)
        pauseButton.setOnClickListener(this)

        playButton = view.findViewById(R.id.cast_play_button)
        playButton.setOnClickListener(this)

        myOwnerActivity = ownerActivity

        // Both stay disabled until the first status reply reports the playback state.
        pauseButton.isEnabled = false
        playButton.isEnabled = false

        CastManager.getInstance().addCustomProtocolListener(listener)

        CastManager.getInstance().queryStatusWithCustomProtocol()

        return view
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Undoes the registration made in onCreateMediaControlView, so later status messages no
        // longer touch this dialog's buttons.
        CastManager.getInstance().removeCustomProtocolListener(listener)
    }
}
