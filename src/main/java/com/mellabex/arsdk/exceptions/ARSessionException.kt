package com.mellabex.arsdk.exceptions

import com.google.ar.core.exceptions.UnavailableException
import com.mellabex.arsdk.R
import com.mellabex.arsdk.__.ErrorAction
import com.mellabex.arsdk.api.ARSDKException

/**
 * The AR session could not be started or kept running.
 */
class ARSessionException(message: String, cause: Throwable? = null) : ARSDKException(message, cause) {

    companion object {
        fun failedToInitArSession(reason: String): ARSessionException =
            ARSessionException("Failed to initialize the AR session: $reason")

        /**
         * The fatal error action for [error]: ARCore being unavailable means the device can't run the
         * experience, anything else is an unknown ARCore error.
         */
        fun getARFatalError(error: Throwable): ErrorAction {
            val textId = if (error is UnavailableException) {
                R.string.oath__unfortunately_your_device_does_not_support_arcore
            } else {
                R.string.oath__unknown_arcore_error
            }
            return ErrorAction(textId, ARSessionException(error.message ?: error.toString(), error), true)
        }
    }
}
