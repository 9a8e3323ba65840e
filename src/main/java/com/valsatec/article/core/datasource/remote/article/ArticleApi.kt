package com.valsatec.article.core.datasource.remote.article

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/** NCP saved query endpoint that answers one article (query id "deeplink-app") by uuid or url. */
interface ArticleApi {
    @GET("api/v1/gql/saved_query")
    fun getArticleAsync(
        @QueryMap queryMap: Map<String, String>,
        @HeaderMap headers: Map<String, String>
    ): Deferred<Response<ResponseBody>>
}
