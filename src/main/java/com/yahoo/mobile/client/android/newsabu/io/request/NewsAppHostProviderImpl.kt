package com.yahoo.mobile.client.android.newsabu.io.request

import com.yahoo.mobile.client.android.newsabu.io.request.NewsAppHostProvider.JsonHttpClientConfig

class NewsAppHostProviderImpl : NewsAppHostProvider {

  override fun getHostConfig(type: Int): JsonHttpClientConfig {
    // Only the listed types are valid, and any other value throws. Several types share a host, and
    // every call builds a new config.
    val config = when (type) {
      0 -> {
        JsonHttpClientConfig("content-api.example")
      }
      2 -> {
        // Types 2 and 6 use plain HTTP on port 4080.
        JsonHttpClientConfig("hr-content.example", 4080, false)
      }
      3 -> {
        JsonHttpClientConfig("content-api.example")
      }
      5 -> {
        JsonHttpClientConfig("regional-api.example")
      }
      6 -> {
        JsonHttpClientConfig("internal-debug.example", 4080, false)
      }
      7 -> {
        JsonHttpClientConfig("content-api.example")
      }
      8 -> {
        JsonHttpClientConfig("regional-api.example")
      }
      9 -> {
        JsonHttpClientConfig("gateway-api.example")
      }
      else -> {
        throw IllegalArgumentException("wrong type $type to NewsAppHostProvider")
      }
    }

    return config
  }
}
