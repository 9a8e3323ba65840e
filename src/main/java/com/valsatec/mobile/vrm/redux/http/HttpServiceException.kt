/*
 * Carries the HTTP status, 0 when none was received, and the cause.
 */
package com.valsatec.mobile.vrm.redux.http

class HttpServiceException(val responseCode: Int, override val cause: Exception?) : Exception()
