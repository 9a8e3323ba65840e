/*
 * Tracks progress through groups as one of three states: unset, finished, or an actual slot with
 * an optional group id.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class GroupCursor {
    object Unset : GroupCursor()
    object Finished : GroupCursor()
    data class Actual(val slotId: Int, val groupId: Int? = null, val isOnLastGroup: Boolean = false) : GroupCursor()
}
