package com.valsatec.android.module.relatedstories.core.datasource.remote

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * API for Related Stories.
 * Makes an endpoint call to the stream view to get related stories.
 */

internal interface RelatedStoriesApi {
    /**
     * Relative path resolved against the factory's base URL; the body comes back raw for the
     * caller to parse.
     */
    @GET("api/v1/gql/stream_view")
    fun getRecirculationArticlesAsync(
        @QueryMap options: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Deferred<Response<ResponseBody>>
}
