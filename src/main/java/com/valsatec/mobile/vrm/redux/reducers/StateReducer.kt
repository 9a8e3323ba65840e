/*
 * Redux-style reducers build the next State from the previous one and an action, one pure function
 * per state field. The top-level reduce sends the same action to every field reducer. On a
 * successful Vrm2ResponseAvailable, several of them flatten the response's pods, slots and groups
 * and give them sequential integer ids. The ids only match across slotsIds, slotById, groupById
 * and resultBySlotId because each reducer walks the pods in the same order. Other actions update
 * playback flags, per-slot results, the group cursor and the timeout level.
 */
package com.valsatec.mobile.vrm.redux.reducers

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.ContentPlayback
import com.valsatec.mobile.vrm.redux.state.Group
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Result
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.Timeout
import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Each field reducer sees only its own previous value and the action, never another reducer's new
 * output, so consistency between fields rests on them all deriving ids from the same response.
 */
fun reduce(state: State, action: Action): State = state.copy(
    vrmResponse = reduce(state.vrmResponse, action),
    contentPlayback = reduce(state.contentPlayback, action),

    slotsIds = reduceSlots(state.slotsIds, action),
    slotById = reduceSlotsById(state.slotById, action),

    groupById = reduceGroupsById(state.groupById, action),
    itemById = reduceItemsById(state.itemById, action),

    resultBySlotId = reduce(state.resultBySlotId, action),
    adPlaybackBySlotId = reduceAdPlaybackBySlotId(state.adPlaybackBySlotId, action),
    groupCursor = reduceGroupCursor(state.groupCursor, action),
    timeout = reduce(state.timeout, action)
)

/**
 * A GroupCursorChanged whose cursor is null keeps the current cursor.
 */
fun reduceGroupCursor(groupCursor: GroupCursor, action: Action): GroupCursor = when (action) {
    is Actions.GroupCursorChanged -> action.cursor ?: groupCursor
    else -> groupCursor
}

fun reduceGroupsById(groupById: Map<Int, Group>, action: Action): Map<Int, Group> {
    return when (action) {
        is Actions.Vrm2ResponseAvailable -> when (action.vrmResponse) {
            is VrmResponse.Success -> {
                val pods = action.vrmResponse.schema.pods
                // Slots and then groups are flattened in pod order. For example, pod A has slots
                // with 2 and 1 groups and pod B has one slot with 3 groups; this gives groups 0 to
                // 5 in that order.
                val slots = pods.fold(mutableListOf<Schema.Pod.Slot>()) { acc, pod ->
                    acc.addAll(pod.slots)
                    acc
                }
                val groups = slots.fold(mutableListOf<Schema.Pod.Slot.Group>()) { acc, pod ->
                    acc.addAll(pod.groups)
                    acc
                }
                // Groups and items are numbered globally across all pods and slots
                var groupIdx = 0
                var itemIdx = 0
                // Item ids run on across groups, so groups with 2 and 3 items get items [0,1] and
                // [2,3,4]. Both counters start at 0 for each response, so the new map replaces the
                // old one entirely.
                groups.map { group ->
                    groupIdx++ to Group(group.items.map { itemIdx++ })
                }.toMap()
            }
            else -> groupById
        }
        else -> groupById
    }
}

fun reduceSlots(slots: List<Int>, action: Action): List<Int> {
    return when (action) {
        is Actions.Vrm2ResponseAvailable -> when (action.vrmResponse) {
            is VrmResponse.Success -> {
                var idx = 0
                val pods = action.vrmResponse.schema.pods
                val flatSlots: MutableList<Schema.Pod.Slot> = pods.fold(mutableListOf()) { acc, pod ->
                    acc.addAll(pod.slots)
                    acc
                }
                // Slot ids are 0 to n-1 in flattened pod order, the same keys used by slotById and
                // resultBySlotId.
                flatSlots.map { idx++ }
            }
            else -> slots
        }
        else -> slots
    }
}

fun reduceSlotsById(slotById: Map<Int, Slot>, action: Action): Map<Int, Slot> {
    return when (action) {
        is Actions.Vrm2ResponseAvailable -> when (action.vrmResponse) {
            is VrmResponse.Success -> {
                val pods = action.vrmResponse.schema.pods
                var slotIdx = 0
                var groupIdx = 0
                // slotIdx counts across all pods, while slotIndex + 1 is the 1-based position
                // inside its own pod. Pods [s,t] and [u] give keys 0,1,2 and positions 1,2,1.
                // groupIdx advances in the same order as in reduceGroupsById, so the group ids
                // match.
                pods.flatMap { pod ->
                    pod.slots.mapIndexed { slotIndex, slot ->
                        slotIdx++ to Slot(
                            slotIndex + 1,
                            pod.id,
                            slot.transactionId,
                            slot.slot,
                            slot.type,
                            slot.groups.map { groupIdx++ }
                        )
                    }
                }.toMap()
            }
            else -> slotById
        }
        else -> slotById
    }
}

/**
 * Any non-null response is stored, including ones that are not Success, which the id-building
 * reducers ignore; a null response keeps the stored one.
 */
fun reduce(vrmResponse: VrmResponse, action: Action): VrmResponse {
    return when (action) {
        is Actions.Vrm2ResponseAvailable -> action.vrmResponse ?: vrmResponse
        else -> vrmResponse
    }
}

/**
 * Each content action changes one field. Nothing here sets isFinished back to false once
 * ContentFinish arrives.
 */
fun reduce(playback: ContentPlayback, action: Action): ContentPlayback {
    return when (action) {
        is Actions.ContentDuration -> playback.copy(durationMs = action.durationMs)
        is Actions.ContentViewportSize -> playback.copy(size = Size(action.width, action.height))
        is Actions.ContentError -> playback.copy(error = action.error)
        is Actions.ContentResume -> playback.copy(isPlaying = true)
        is Actions.ContentPause -> playback.copy(isPlaying = false)
        is Actions.ContentFinish -> playback.copy(isFinished = true)
        else -> playback
    }
}

fun reduce(resultItemIdBySlotId: Map<Int, Result>, action: Action): Map<Int, Result> {
    return when (action) {
        is Actions.Vrm2ResponseAvailable -> when (action.vrmResponse) {
            is VrmResponse.Success -> {
                val pods = action.vrmResponse.schema.pods
                // Every slot starts as Result.Void under its flattened index, so three slots give
                // keys 0, 1 and 2, and earlier results are dropped.
                val slots = pods.flatMap { it.slots }.mapIndexed { idx, _ -> idx to Result.Void }.toMap()
                slots
            }
            else -> resultItemIdBySlotId
        }
        is Actions.SlotResultObtained -> resultItemIdBySlotId.withEntry(action.slotId) { action.result }
        else -> resultItemIdBySlotId
    }
}

/**
 * SoftTimeout and HardTimeout set the level directly. Moving the group cursor resets it to NONE,
 * whatever cursor value the action carries.
 */
fun reduce(timeout: Timeout, action: Action): Timeout {
    return when (action) {
        is Actions.SoftTimeout -> Timeout.SOFT
        is Actions.HardTimeout -> Timeout.HARD
        is Actions.GroupCursorChanged -> Timeout.NONE
        else -> timeout
    }
}
