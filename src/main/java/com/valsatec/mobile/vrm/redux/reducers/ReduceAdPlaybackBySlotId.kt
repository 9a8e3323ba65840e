package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.AdPlayback
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Reducer for per-slot ad playback state. A successful VRM response replaces the whole map, while
 * each ad event updates one slot's entry through withEntry, using either a shared flag updater or
 * a payload updater built from the action. Failed responses and unrelated actions return the
 * incoming map unchanged.
 */
fun reduceAdPlaybackBySlotId(adPlaybackBySlotId: Map<Int, AdPlayback>, action: Action): Map<Int, AdPlayback> {
    return when (action) {
        is Actions.Vrm2ResponseAvailable -> {
            val vrmResponse = action.vrmResponse
            // Failure, or any other VrmResponse subtype, keeps the current map.
            when (vrmResponse) {
                is VrmResponse.Success -> {
                    // Slots of all pods are keyed by their running index
                    val slots = vrmResponse.schema.pods
                        .flatMap { pod -> pod.slots }
                        .mapIndexed { index, _ ->
                            index to AdPlayback()
                        }.toMap()
                    // Example: pods with 2 and 3 slots give keys 0 to 4, each mapped to a default
                    // AdPlayback. Ad actions must therefore carry this flattened index as slotId,
                    // not a per-pod position.
                    slots
                }
                else -> adPlaybackBySlotId
            }
        }
        is Actions.AdClick -> adPlaybackBySlotId.withEntry(action.slotId, AdPlaybackFlagUpdate.AD_CLICK)
        is Actions.AdClickOff -> adPlaybackBySlotId.withEntry(action.slotId, AdPlaybackFlagUpdate.AD_CLICK_OFF)
        is Actions.AdDuration -> adPlaybackBySlotId.withEntry(action.slotId, AdActionPlaybackUpdate(AdActionPlaybackUpdate.AD_DURATION, action))
        is Actions.AdError -> adPlaybackBySlotId.withEntry(action.slotId, AdActionPlaybackUpdate(AdActionPlaybackUpdate.AD_ERROR, action))
        is Actions.AdFinish -> adPlaybackBySlotId.withEntry(action.slotId, AdPlaybackFlagUpdate.AD_FINISH)
        is Actions.AdIconClick -> adPlaybackBySlotId.withEntry(action.slotId, AdActionPlaybackUpdate(AdActionPlaybackUpdate.AD_ICON_CLICK, action))
        is Actions.AdIconClickOff -> adPlaybackBySlotId.withEntry(action.slotId, AdPlaybackFlagUpdate.AD_ICON_CLICK_OFF)
        is Actions.AdIconViewDisplay -> adPlaybackBySlotId.withEntry(action.slotId, AdActionPlaybackUpdate(AdActionPlaybackUpdate.AD_ICON_VIEW_DISPLAY, action))
        is Actions.AdPause -> adPlaybackBySlotId.withEntry(action.slotId, AdPlaybackFlagUpdate.AD_PAUSE)
        is Actions.AdPosition -> adPlaybackBySlotId.withEntry(action.slotId, AdActionPlaybackUpdate(AdActionPlaybackUpdate.AD_POSITION, action))
        is Actions.AdResume -> adPlaybackBySlotId.withEntry(action.slotId, AdPlaybackFlagUpdate.AD_RESUME)
        is Actions.AdSkip -> adPlaybackBySlotId.withEntry(action.slotId, AdPlaybackFlagUpdate.AD_SKIP)
        is Actions.AdViewportSize -> adPlaybackBySlotId.withEntry(action.slotId, AdActionPlaybackUpdate(AdActionPlaybackUpdate.AD_VIEWPORT_SIZE, action))
        is Actions.AdMute -> adPlaybackBySlotId.withEntry(action.slotId, AdActionPlaybackUpdate(AdActionPlaybackUpdate.AD_MUTE, action))
        else -> adPlaybackBySlotId
    }
}
