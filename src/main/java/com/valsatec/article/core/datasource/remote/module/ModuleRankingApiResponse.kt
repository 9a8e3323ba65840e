package com.valsatec.article.core.datasource.remote.module

import okhttp3.Headers

/** Outcome of one module ranking request: the parsed body, or the error code and message. */
sealed class ModuleRankingApiResponse<out T> {
    data class Success<out T : Any>(val output: T, val headers: Headers) : ModuleRankingApiResponse<T>()
    data class Error<out T>(val output: T?, val errorCode: Int, val errorMessage: String) : ModuleRankingApiResponse<T>()
}
