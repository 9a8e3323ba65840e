/*
 * Holds a skip offset whose value counts either seconds or percent, as chosen by its type.
 */
package com.valsatec.mobile.vrm.redux.state

data class SkipOffset(
  val type: Type,
  val value: Int
) {
  enum class Type {
    SECOND, PERCENT
  }
}
