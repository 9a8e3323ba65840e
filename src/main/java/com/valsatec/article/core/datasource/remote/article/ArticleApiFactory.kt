package com.valsatec.article.core.datasource.remote.article

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the article API for one base url, with the given or a default client. The body comes back
 * raw for ArticleRemote to parse. A base url without a trailing "/" gets one, as Retrofit needs.
 */
class ArticleApiFactory(baseUrl: String, httpClient: OkHttpClient?) {
    val articleApi: ArticleApi = Retrofit.Builder()
        .client(httpClient ?: OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).build())
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(ArticleApi::class.java)
}
