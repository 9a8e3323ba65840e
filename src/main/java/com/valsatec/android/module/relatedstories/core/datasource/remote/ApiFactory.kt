package com.valsatec.android.module.relatedstories.core.datasource.remote

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Factory for creating the Retrofit API for Related Stories.
 * @property httpClient OkHttpClient to either reuse or apply to the API. May be null in which case
 *                      a new OkHttpClient will be created.
 */

internal class ApiFactory(
    var httpClient: OkHttpClient? = null
) {
    private var api: RelatedStoriesApi? = null

    fun getRecirculationArticlesApi(baseUrl: String): RelatedStoriesApi {
        // The API is built only once; later calls return it even with a different baseUrl, so the
        // first base URL wins.
        if (api == null) {
            val retrofitBuilder = Retrofit.Builder()
            // A supplied client is reused as is; otherwise a client with 60-second timeouts and up
            // to 8 idle connections kept 3 minutes is created and stored.
            if (httpClient == null) {
                httpClient = OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .connectionPool(ConnectionPool(8, 3L, TimeUnit.MINUTES))
                    .build()
            }

            val retrofit = retrofitBuilder
                .client(httpClient!!)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
            api = retrofit.create(RelatedStoriesApi::class.java)
        }
        return api!!
    }
}
