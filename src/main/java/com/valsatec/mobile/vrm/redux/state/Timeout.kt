/*
 * Lists the timeout levels: none, soft and hard.
 */
package com.valsatec.mobile.vrm.redux.state

enum class Timeout {
  NONE, SOFT, HARD
}
