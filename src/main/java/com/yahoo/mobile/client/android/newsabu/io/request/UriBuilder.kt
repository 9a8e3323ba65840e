/*
 * Helpers that build path-and-query Uri values from a list or map of parameters and append the
 * app's fixed basic query parameters. No scheme or host is set here.
 */
package com.yahoo.mobile.client.android.newsabu.io.request

import android.net.Uri

import com.yahoo.mobile.common.http.NameValuePair

/**
 * appendQueryParameter adds rather than replaces, so a lang or region key already on the builder
 * would appear twice.
 */
fun Uri.Builder.appendBasicParams() : Uri.Builder {
  this.appendQueryParameter("lang", "zh-Hant-HK")
  this.appendQueryParameter("region", "HK")
  this.appendQueryParameter("device", "android")
  this.appendQueryParameter("version", getApiVersionCodeForBasicParams())
  return this
}

@Deprecated(
  message = "NameValuePair will be removed",
  replaceWith = ReplaceWith("buildUri(path: String, params: Map<String, String>?)"),
)
fun buildUri(path: String, params: List<NameValuePair>?) : Uri {
  return getUriBuilder(path, params).build()
}

@Deprecated(
  message = "NameValuePair will be removed",
  replaceWith = ReplaceWith("getUriBuilder(path: String, params: Map<String, String>?)"),
)
/**
 * A null or empty list yields a Uri.Builder with only the path.
 */
fun getUriBuilder(path: String, params: List<NameValuePair>?) : Uri.Builder {
  val uriBuilder = Uri.Builder().path(path)
  if (!params.isNullOrEmpty()) {
    for (param in params) {
      uriBuilder.appendQueryParameter(param.name, param.value)
    }
  }
  return uriBuilder
}

fun buildUri(path: String, params: Map<String, String>?) : Uri {
  return getUriBuilder(path, params).build()
}

/**
 * Parameters are appended in the map's iteration order; a mutableMapOf map keeps insertion order.
 */
fun getUriBuilder(path: String, params: Map<String, String>? = null) : Uri.Builder {
  val uriBuilder = Uri.Builder().path(path)
  if (!params.isNullOrEmpty()) {
    for ((key, value) in params) {
      uriBuilder.appendQueryParameter(key, value)
    }
  }
  return uriBuilder
}

/**
 * A fixed version code sent as the "version" query parameter.
 */
fun getApiVersionCodeForBasicParams(): String {
  return "351000"
}
