/*
 * Builds analytics events describing an activity result returned to a web view sign-in flow.
 * logWebViewOnActivityResultEvent records the request and result codes, a summary of the returned
 * intent from parseIntentData and an optional attribute, then logs one sign-in event. The summary
 * records which keys the intent carried and whether each had a value, never the values themselves,
 * except for booleans.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import kotlin.jvm.JvmStatic

object EventLoggerUtils {

    @JvmStatic
    fun logWebViewOnActivityResultEvent(xphxAttribute: String?, requestCode: Int, resultCode: Int, data: Intent?) {
        val eventAttrs: MutableMap<String, Any> = mutableMapOf()
        eventAttrs["phnx_webview_request_code"] = requestCode
        eventAttrs["phnx_webview_result_code"] = resultCode

        // log intent
        val dataIntentParsedResult: Map<String, Any> = if (data == null) emptyMap() else parseIntentData(data)
        if (dataIntentParsedResult.isNotEmpty()) {
            eventAttrs["phnx_webview_intent"] = dataIntentParsedResult
        } else {
            AnalyticsLogger.logEvent("phnx_webview_intent_is_null_or_empty", null)
        }

        if (!xphxAttribute.isNullOrBlank()) {
            eventAttrs["xphxattr"] = xphxAttribute
        }
        AnalyticsLogger.logEvent("phnx_sign_in_on_activity_result", eventAttrs)
    }

    @VisibleForTesting
    fun parseIntentData(data: Intent): Map<String, Any> {
        val eventAttrs: MutableMap<String, Any> = mutableMapOf()

        // data.data
        val dataUri = data.data
        dataUri?.let { uri ->
            val uriParamsParsedResult: MutableMap<String, Any> = mutableMapOf()
            uri.queryParameterNames.forEach { key ->
                val paramValue = uri.getQueryParameter(key)
                val valueStatus = if (paramValue.isNullOrBlank()) "valueIsNullOrBlank" else "hasValue"
                uriParamsParsedResult[key] = valueStatus
            }
            // A URI without query parameters still adds an empty uriParams map, which makes the
            // summary non-empty.
            eventAttrs["uriParams"] = uriParamsParsedResult
        }

        // data.extras
        val extras: Bundle? = data.extras
        extras?.let { bundle ->
            val bundleExtrasParsedResult: MutableMap<String, Any> = mutableMapOf()
            bundle.keySet().forEach { key ->
                val entry = when (val value = extras.get(key)) {
                    null -> "valueIsNull"
                    is String -> if (value.isBlank()) "valueIsBlankString" else "hasValue"
                    is Boolean -> value.toString()
                    else -> "hasValue"
                }
                bundleExtrasParsedResult[key] = entry
            }
            eventAttrs["bundleExtras"] = bundleExtrasParsedResult
        }
        return eventAttrs
    }
}
