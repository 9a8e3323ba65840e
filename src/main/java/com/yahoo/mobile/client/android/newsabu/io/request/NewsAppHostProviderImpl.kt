/*
 * Resolves each supported host type to a fixed host or to the configurable news API host. Any
 * other type throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.newsabu.io.request

import com.yahoo.mobile.client.android.newsabu.io.request.NewsAppHostProvider.JsonHttpClientConfig

class NewsAppHostProviderImpl : NewsAppHostProvider {

  override fun getHostConfig(type: Int): JsonHttpClientConfig {
    // Types 0, 3 and 7 all resolve through newsHost, so changing the API host setting affects all
    // three.
    val config = when (type) {
      0 -> {
        newsHost()
      }
      2 -> {
        JsonHttpClientConfig("hr-content.example", 4080, false)
      }
      3 -> {
        newsHost()
      }
      5 -> {
        JsonHttpClientConfig("regional-api.example")
      }
      6 -> {
        JsonHttpClientConfig("internal-debug.example", 4080, false)
      }
      7 -> {
        newsHost()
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

  // The news API's host: the app's host setting (newsabu.api.host, e.g. http://localhost:PORT) when it is set
  private fun newsHost(): JsonHttpClientConfig {
    val setting = com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider.getApiHost()
    // With no setting, it falls back to the fixed host using HTTPS and no explicit port.
    if (setting.isEmpty()) return JsonHttpClientConfig("content-api.example")
    val uri = java.net.URI(setting)
    return JsonHttpClientConfig(uri.host, uri.port, uri.scheme == "https")
  }
}
