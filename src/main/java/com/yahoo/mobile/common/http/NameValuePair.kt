package com.yahoo.mobile.common.http

/**
 * One form parameter of a request.
 */
data class NameValuePair(val name: String, val value: String)
