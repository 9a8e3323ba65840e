package com.valsatec.article.core.datasource.remote.module

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the module ranking API for one base url, with the given or a default client. */
class ApiFactory(baseUrl: String, httpClient: OkHttpClient?) {
    val moduleRankingApi: ModuleRankingApi = Retrofit.Builder()
        .client(httpClient ?: OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).build())
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(ModuleRankingApi::class.java)
}
