/*
 * Applies one action's payload to a copy of an AdPlayback, with kind selecting both the field to
 * change and the Actions subtype the action is cast to. The caller must pair them correctly:
 * AD_MUTE with an action that is not an AdMute throws ClassCastException, and an unknown kind
 * throws NullPointerException.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.Size

class AdActionPlaybackUpdate(
    private val kind: Int,
    private val action: Action
) : (AdPlayback) -> AdPlayback {
    override fun invoke(playback: AdPlayback): AdPlayback = when (kind) {
        AD_ICON_CLICK -> playback.copy(iconClickedThrough = (action as Actions.AdIconClick).iconId)
        AD_ICON_VIEW_DISPLAY -> playback.copy(iconDisplayTracked = (action as Actions.AdIconViewDisplay).iconId)
        AD_MUTE -> playback.copy(muted = (action as Actions.AdMute).isMuted)
        AD_ERROR -> playback.copy(error = (action as Actions.AdError).error)
        AD_DURATION -> playback.copy(durationMs = (action as Actions.AdDuration).durationMs)
        // After the cast in the width argument, the smart cast lets action.height be read without
        // casting again.
        AD_VIEWPORT_SIZE -> {
            playback.copy(
                viewportSize = Size(
                    (action as Actions.AdViewportSize).width,
                    action.height
                )
            )
        }
        AD_POSITION -> playback.copy(currentTimeMs = (action as Actions.AdPosition).positionMs)
        else -> throw NullPointerException()
    }

    /**
     * These seven values are the only kinds the when above handles.
     */
    companion object {
        const val AD_ICON_CLICK: Int = 0
        const val AD_ICON_VIEW_DISPLAY: Int = 1
        const val AD_MUTE: Int = 2
        const val AD_ERROR: Int = 3
        const val AD_DURATION: Int = 4
        const val AD_VIEWPORT_SIZE: Int = 5
        const val AD_POSITION: Int = 6
    }
}
