package com.yahoo.mobile.common.http

/**
 * Carries the status code; for 404 the message reads "HTTP 404".
 */
class HttpError(val statusCode: Int) : Exception("HTTP $statusCode")
