/*
 * Maps an integer host type to connection settings from which a JsonHttpClient is built.
 */
package com.yahoo.mobile.client.android.newsabu.io.request

import com.yahoo.mobile.common.http.JsonHttpClient

interface NewsAppHostProvider {
  /**
   * A port of -1 means none is given; HTTPS is the default.
   */
  data class JsonHttpClientConfig @JvmOverloads constructor(val host: String, val port: Int = -1, val isHttps: Boolean = true) {

    fun createJsonHttpClient() : JsonHttpClient {
      return JsonHttpClient(host, port, isHttps)
    }
  }

  fun getHostConfig(type: Int): JsonHttpClientConfig
}
