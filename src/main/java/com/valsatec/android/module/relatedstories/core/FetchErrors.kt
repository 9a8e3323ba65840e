/*
 * Defines module-internal integer error codes and the message text that goes with the network
 * connection code.
 */
package com.valsatec.android.module.relatedstories.core

internal const val ERROR_SDK_NOT_INITIALIZED = 700
internal const val NETWORK_CONNECTION_ERROR_CODE = 600
internal const val NETWORK_CONNECTION_ERROR_MESSAGE = "Network Connection Error"
internal const val CONTENT_RESTRICTION_ERROR_CODE = 403
