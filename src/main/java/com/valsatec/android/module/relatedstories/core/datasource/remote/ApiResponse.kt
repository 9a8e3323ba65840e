/*
 * Represents an API call's result as either a successful non-null output with its headers, or an
 * error.
 */
package com.valsatec.android.module.relatedstories.core.datasource.remote

import okhttp3.Headers

sealed class ApiResponse<out T> {
    data class Success<out T : Any>(val output: T, val headers: Headers) : ApiResponse<T>()
    /**
     * An error carries a code and message, and may still carry an output.
     */
    data class Error<out T>(val output: T?, val errorCode: Int, val errorMessage: String) :
        ApiResponse<T>()
}
