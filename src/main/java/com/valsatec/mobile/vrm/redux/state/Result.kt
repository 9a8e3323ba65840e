/*
 * Models an outcome as nothing, a failure carrying a Reason, or an ad's item id.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class Result {
    object Void : Result()
    data class Failure(val reason: Reason) : Result()
    data class Ad(val itemId: Int) : Result()
}
