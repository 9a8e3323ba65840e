/*
 * Extension properties that turn state values into short string codes.
 */
package com.valsatec.mobile.vrm.redux.state

import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse

/**
 * Maps a quartile index to its percent, so 2 gives "50"; any value outside 0..3, negatives
 * included, gives "100".
 */
val Int.quartileString: String get() = when (this) {
  0 -> "0"
  1 -> "25"
  2 -> "50"
  3 -> "75"
  else -> "100"
}

val Item.Source.medS: String get() = when (this) {
  is Item.Source.Url -> "1"
  is Item.Source.Xml -> "2"
}

/**
 * The match ignores case, so "avail" also gives "1"; any other slot text gives "2".
 */
val Slot.taken: String get() = if (slot.equals("AVAIL", true)) "1" else "2"
val VrmResponse.Success.taken: String get() = if (slot.equals("AVAIL", true)) "1" else "2"

val Slot.typeLC: String get() = type.lowercase()
