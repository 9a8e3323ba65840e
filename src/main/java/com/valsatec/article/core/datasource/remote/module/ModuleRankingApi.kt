/*
 * Retrofit interface with one GET call whose query and header maps come from the caller; the
 * Deferred completes with the whole Response, so HTTP error codes stay readable.
 */
package com.valsatec.article.core.datasource.remote.module

import com.valsatec.article.core.datamodel.ModuleRankingResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/** Experience service endpoint that ranks the article modules. */
interface ModuleRankingApi {
    @GET("api/v1/experience")
    fun getModuleRankingAsync(
        @QueryMap queryMap: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Deferred<Response<ModuleRankingResponse>>
}
