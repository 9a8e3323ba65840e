// Stand-in for the AR SDK's (engine) base exception, com.mellabex.arsdk.api.ARSDKException.
package com.mellabex.arsdk.api

open class ARSDKException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
