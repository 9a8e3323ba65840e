package com.dratemex.mobile.client.android.player

import android.util.Log
import okhttp3.Interceptor

/** The interceptor added to the player's OkHttp client: logs each media request's status and time. */
class PlayerOkHttpInterceptor private constructor() {
    val interceptor = Interceptor { chain ->
        val start = System.nanoTime()
        val response = chain.proceed(chain.request())
        Log.d(TAG, "${response.code} ${chain.request().url} in ${(System.nanoTime() - start) / 1_000_000} ms")
        response
    }

    companion object {
        private const val TAG = "PlayerOkHttp"
        private val sharedInstance by lazy { PlayerOkHttpInterceptor() }

        @JvmStatic
        fun getInstance(): PlayerOkHttpInterceptor = sharedInstance
    }
}
