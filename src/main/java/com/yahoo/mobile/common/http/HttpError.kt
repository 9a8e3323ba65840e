package com.yahoo.mobile.common.http

/**
 * Carries the status code and the error body (response); for 404 the message reads "HTTP 404".
 */
class HttpError(val statusCode: Int, val response: String? = null) : Exception("HTTP $statusCode")
