/*
 * Lists the two failure kinds that ContentPlayback can hold in its error field.
 */
package com.valsatec.mobile.vrm.redux.state

enum class Error {
    PLAYBACK_ERROR,
    CONNECTION_ERROR
}
