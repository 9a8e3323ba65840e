/*
 * Immutable snapshot of the whole state that a new copy replaces rather than mutates. Only the
 * context must be given; every other field starts out empty, unavailable, unset or with no
 * timeout.
 */
package com.valsatec.mobile.vrm.redux.state

import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

data class State(
  val vrmContext: Context,
  val vrmResponse: VrmResponse = VrmResponse.Unavailable,
  val contentPlayback: ContentPlayback = ContentPlayback(),
  val slotsIds: List<Int> = listOf(),
  val slotById: Map<Int, Slot> = mapOf(),
  val groupById: Map<Int, Group> = mapOf(),
  val itemById: Map<Int, Item> = mapOf(),
  val resultBySlotId: Map<Int, Result> = mapOf(),
  val adPlaybackBySlotId: Map<Int, AdPlayback> = mapOf(),
  val groupCursor: GroupCursor = GroupCursor.Unset,
  val timeout: Timeout = Timeout.NONE
)
