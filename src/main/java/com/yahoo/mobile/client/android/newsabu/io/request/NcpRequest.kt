/*
 * Pairs a request path with a parameter map in which seven base NCP keys are filled with defaults
 * and then overlaid by caller-supplied params.
 */
package com.yahoo.mobile.client.android.newsabu.io.request

/**
 * A request path with the NCP parameters merged with the given extra parameters.
 */
class NcpRequest private constructor(
  val path: String,
  val params: Map<String, String>,
) {
  /**
   * The constructor is private, so every instance comes from createNcpRequest.
   */
  companion object {
    fun createNcpRequest(
      path: String,
      namespace: String = "abu",
      id: String,
      version: String = "v1",
      site: String,
      subsite: String,
      region: String = "HK",
      lang: String = "zh-Hant-HK",
      params: Map<String, String>? = null,
    ): NcpRequest {
      val allParams = mutableMapOf<String, String>().apply {
        put("namespace" , namespace)
        put("id", id)
        put("version", version)
        put("site", site)
        put("subsite", subsite)
        put("region", region)
        put("lang", lang)
      }

      // Caller params are added last and win on key clashes; for example, passing "region" to "TW"
      // replaces the default "HK".
      if (params != null) {
        allParams.putAll(params)
      }

      return NcpRequest(path = path, params = allParams)
    }
  }
}
