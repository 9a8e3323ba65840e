/*
 * Models one item's outcome as exactly one of: a wrapper, content, or an error.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class VrmItemResult {
    data class WrapperSuccess(val wrapper: Wrapper) : VrmItemResult()
    data class ContentSuccess(val content: Content) : VrmItemResult()
    data class Error(val reason: Reason): VrmItemResult()
}
