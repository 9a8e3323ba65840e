/*
 * Fetches the widget list for one widget group over HTTP and caches it in the stream provider.
 * process() moves to the IO dispatcher, takes an HTTP client and injects cookies, then builds the
 * request URI. The URI carries the group's stored parameters, bucket parameters for
 * "hometab_vertical", and a debug flag when mockTyphoon is set. It parses widgets.result and
 * stores the items before returning them. An empty result throws instead of being stored.
 */
package com.yahoo.mobile.client.android.newsabu.io.dataprocessor

import android.content.Context

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory
import com.yahoo.mobile.client.android.newsabu.io.processor.CategoryParamUtil
import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory
import com.yahoo.mobile.client.android.newsabu.io.request.appendBasicParams
import com.yahoo.mobile.client.android.newsabu.io.request.getUriBuilder
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper
import com.yahoo.mobile.common.http.injectCookies
import com.yahoo.mobile.common.http.suspendGet
import com.yahoo.mobile.common.util.MyFollowBucketHelper
import com.yahoo.mobile.common.util.mapNonNull

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

class WidgetGroupProcessor(context: Context, private val widgetGroupId: String) : DataProcessor<List<WidgetItem>> {
  private val streamProvider: StreamProviderHelper = ContentProviderFactory.getContentProvider()
  /**
   * Keeps the application context, not the caller's, because the processor may outlive the
   * component that created it.
   */
  private val context = context.applicationContext

  /**
   * Returns null when the provider has no group with this id; getUri then sends no params.json.
   */
  private fun getExtraParams(): String? {
    val widgetGroup = streamProvider.getWidgetGroupById(widgetGroupId) ?: return null
    return CategoryParamUtil.create(
      preParams = widgetGroup.parameters,
      isSnippetIncluded = false,
      additionalParams = getAdditionalParamsForDebug(widgetGroupId),
    )
  }

  private fun getUri(): String {
    val params = mutableMapOf<String, String>()

    // Only the "hometab_vertical" group gets the follow bucket parameters.
    if (widgetGroupId == "hometab_vertical") {
      MyFollowBucketHelper.putBucketParams(context, params)
    }

    // Append the widget group's own parameters
    getExtraParams()?.let { params["params.json"] = it }

    // The group's own params come first, and appendBasicParams adds lang, region, device and
    // version after them.
    return getUriBuilder("/v1/widget_group/$widgetGroupId", params)
      .appendBasicParams()
      .build()
      .toString()
  }

  private fun toWidgetItems(json: JSONObject): List<WidgetItem> {
    // org.json throws JSONException here if "widgets" or its "result" array is missing.
    val widgetListJson = json.getJSONObject("widgets").getJSONArray("result")
    return widgetListJson.mapNonNull { WidgetItem.newInstanceByJson(it) }
  }

  override suspend fun process(): List<WidgetItem> {
    return withContext(Dispatchers.IO) {
      val httpClient = JsonHttpClientFactory.getHrClient()
      // Cookies are injected before the request is sent.
      httpClient.injectCookies()

      val uri = getUri()
      val responseJson = httpClient.suspendGet(uri)
      val result = toWidgetItems(responseJson)
      // An empty list counts as a failure, so nothing is written to the provider and the caller
      // gets the exception.
      if (result.isEmpty()) {
        throw IllegalArgumentException("server returns empty widgets for $widgetGroupId")
      }

      // Stored under the group id as category with "stream" as the widget group, using an
      // ArrayList copy of the result.
      streamProvider.putWidgets(categoryId = widgetGroupId, widgetGroupId = "stream", widgetItems = ArrayList(result))

      result
    }
  }

  companion object {
    @JvmStatic
    var mockTyphoon = false

    /**
     * Adds is_debug_mode=true only when mockTyphoon is on and the group is "hometab_vertical";
     * otherwise there are no extra params.
     */
    private fun getAdditionalParamsForDebug(widgetGroupId: String): Map<String, String>? {
      return if (mockTyphoon && widgetGroupId == "hometab_vertical") {
        mapOf("is_debug_mode" to "true")
      } else {
        null
      }
    }
  }
}
