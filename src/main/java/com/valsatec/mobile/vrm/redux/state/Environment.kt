/*
 * Holds the two URL strings, trkUrl and adUrl, that Context carries.
 */
package com.valsatec.mobile.vrm.redux.state

data class Environment(
        val trkUrl: String,
        val adUrl: String
)
