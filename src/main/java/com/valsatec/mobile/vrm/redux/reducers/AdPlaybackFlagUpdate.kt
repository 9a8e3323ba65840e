/*
 * Sets or clears fixed flags on a copy of an AdPlayback. The constructor is private, so only the
 * seven companion instances exist, and each is matched to its branch by its kind number. The
 * instances hold no per-call data, so a single instance is shared by all dispatches.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.vrm.redux.state.AdPlayback

class AdPlaybackFlagUpdate private constructor(
    private val kind: Int
) : (AdPlayback) -> AdPlayback {
    override fun invoke(playback: AdPlayback): AdPlayback = when (kind) {
        // Icon click-through is cleared to null because it stores an icon id, while AD_CLICK_OFF
        // resets a boolean.
        AD_ICON_CLICK_OFF.kind -> playback.copy(iconClickedThrough = null)
        AD_FINISH.kind -> playback.copy(playbackFinished = true)
        AD_SKIP.kind -> playback.copy(skipped = true)
        // Resume and pause both write the same playing field, so the last action applied wins.
        AD_RESUME.kind -> playback.copy(playing = true)
        AD_PAUSE.kind -> playback.copy(playing = false)
        AD_CLICK.kind -> playback.copy(clickedThrough = true)
        AD_CLICK_OFF.kind -> playback.copy(clickedThrough = false)
        else -> throw NullPointerException()
    }

    companion object {
        val AD_ICON_CLICK_OFF = AdPlaybackFlagUpdate(
            0
        )
        val AD_FINISH = AdPlaybackFlagUpdate(
            1
        )
        val AD_SKIP = AdPlaybackFlagUpdate(
            2
        )
        val AD_RESUME = AdPlaybackFlagUpdate(
            3
        )
        val AD_PAUSE = AdPlaybackFlagUpdate(
            4
        )
        val AD_CLICK = AdPlaybackFlagUpdate(
            5
        )
        val AD_CLICK_OFF = AdPlaybackFlagUpdate(
            6
        )
    }
}
