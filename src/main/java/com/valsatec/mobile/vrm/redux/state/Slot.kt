/*
 * Immutable record of one slot with its ids, slot text, type and group ids, which default to an
 * empty list.
 */
package com.valsatec.mobile.vrm.redux.state

data class Slot(
  val sequenceNumber: Int,
  val podId: String,
  val transactionId: String,
  val slot: String,
  val type: String,
  val groupIds: List<Int> = listOf()
)
