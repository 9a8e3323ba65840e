/*
 * Holds one group's item ids as an immutable list, empty when none are given.
 */
package com.valsatec.mobile.vrm.redux.state

data class Group(val itemIds: List<Int> = emptyList())
