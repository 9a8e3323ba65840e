/*
 * Plain width and height pair with no range checks, so zero or negative values are accepted.
 */
package com.valsatec.mobile.vrm.redux.state

data class Size(val width: Int, val height: Int)
