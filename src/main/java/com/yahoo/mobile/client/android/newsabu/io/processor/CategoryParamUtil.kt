package com.yahoo.mobile.client.android.newsabu.io.processor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the "params.json" value of a stream or widget request from a category's (or widget
 * group's) parameters: a JSON array of objects whose keys are merged in order, then the snippet
 * flag, then any extra parameters.
 */
object CategoryParamUtil {

    @JvmStatic
    @JvmOverloads
    fun create(
        preParams: String?,
        isSnippetIncluded: Boolean,
        additionalParams: Map<String, String>? = null,
    ): String {
        val result = JSONObject()
        if (!preParams.isNullOrEmpty()) {
            try {
                val array = JSONArray(preParams)
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    for (key in item.keys()) {
                        result.put(key, item.get(key))
                    }
                }
            } catch (e: JSONException) {
                // not an array: a single object of parameters
                JSONObject(preParams).let { obj -> obj.keys().forEach { result.put(it, obj.get(it)) } }
            }
        }
        result.put("snippet", isSnippetIncluded)
        additionalParams?.forEach { (key, value) -> result.put(key, value) }
        return result.toString()
    }
}
