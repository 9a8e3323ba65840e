/*
 * Moves a cursor through the slots of the state, and through the groups within a slot, dispatching
 * GroupCursorChanged each time its position changes. A successful response places it on the first
 * slot's first group. A result for the cursor's own slot advances it to the next slot's first
 * group. An item failure, once every item in the current group has failed, moves it to the next
 * group in the same slot. Running out of slots, or an unavailable or failed response, marks it
 * Finished.
 */
package com.valsatec.mobile.vrm.redux.middleware.actioncreator

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.ActionCreators
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Group
import com.valsatec.mobile.vrm.redux.state.GroupCursor
import com.valsatec.mobile.vrm.redux.state.Item
import com.valsatec.mobile.vrm.redux.state.Slot
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

class GroupCursorLogic : ActionCreators.ActionCreator<State> {

    // Returns the element following [element], or null if it is absent or the last one.
    fun <T> List<T>.findNext(element: T) =
        indexOf(element).let { i ->
                if (i in 0..(size - 2)) get(i + 1) else null
            }

    override fun reactOn(action: Action, state: State, dispatch: (Action) -> Unit) {
        val slotsIds: List<Int> = state.slotsIds
        val slotById: Map<Int, Slot> = state.slotById
        val itemById: Map<Int, Item> = state.itemById
        val groupById: Map<Int, Group> = state.groupById
        val groupCursor: GroupCursor? = state.groupCursor
        when (action) {
            is Actions.Vrm2ResponseAvailable -> when (action.vrmResponse) {
                is VrmResponse.Success -> with(slotsIds.firstOrNull()) {
                    if (this != null) {
                        val firstGroup = slotById[this]?.groupIds?.firstOrNull()
                        // True only when the first group is also the last: groupIds [7] gives
                        // true, [7, 8] false; a slot with no groups gives a null group and false.
                        val isLast = firstGroup != null && slotById[this]!!.groupIds.last() == firstGroup
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Actual(this, firstGroup, isLast)))
                    } else {
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                    }
                }

                is VrmResponse.Unavailable, is VrmResponse.Failure -> dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
            }
            is Actions.SlotResultObtained -> if (groupCursor is GroupCursor.Actual && groupCursor.slotId == action.slotId) {
                // Results for other slots are ignored; here the cursor jumps to the slot after the
                // current one in slotsIds, or to Finished after the last.
                with(slotsIds.findNext(groupCursor.slotId)) {
                    if (this != null) {
                        val firstGroup = slotById[this]?.groupIds?.firstOrNull()
                        val isLast = firstGroup != null && slotById[this]!!.groupIds.last() == firstGroup
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Actual(this, firstGroup, isLast)))
                    } else {
                        dispatch(Actions.GroupCursorChanged(GroupCursor.Finished))
                    }
                }
            }
            is Actions.ItemFailed -> if (groupCursor is GroupCursor.Actual && (groupById[groupCursor.groupId]?.itemIds?.map {
                    it to itemById[it]
                } ?: emptyList()).all { it.second is Item.Failed }
            ) {
                // When the current group is already the slot's last, findNext gives null and
                // nothing is dispatched, leaving the cursor where it is.
                slotById[groupCursor.slotId]?.groupIds?.findNext(groupCursor.groupId)?.let { group ->
                    dispatch(
                        Actions.GroupCursorChanged(
                            groupCursor.copy(
                                groupId = group,
                                isOnLastGroup = slotById[groupCursor.slotId]!!.groupIds.last() == group
                            )
                        )
                    )
                }
            }
        }
    }
}
