/*
 * Turns a WebView JavaScript result into a map of attributes and resumes a suspended coroutine
 * with it. The JSON's attr string is read as semicolon-separated key:value pairs. A blank attr or
 * malformed JSON resumes the coroutine with null instead.
 */
package com.valsatec.article.ui.view.sections

import android.webkit.ValueCallback
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONException
import org.json.JSONObject

class AttributeParsingCallback<T>(private val continuation: CancellableContinuation<T>) :
    ValueCallback<String?> {
    override fun onReceiveValue(jsonValue: String?) {
        // A null result leaves the continuation without a resume.
        if (jsonValue != null) {
            // This cast is unchecked, so the caller's continuation must expect a nullable HashMap
            // of strings.
            val resultContinuation = continuation as CancellableContinuation<HashMap<String, String>?>
            try {
                val js = JSONObject(jsonValue)
                val attributesString = js.optString("attr")
                if (!attributesString.isNullOrBlank()) {
                    val attributesMap = HashMap<String, String>()
                    attributesString.split(";").forEach {
                        val keyValuePair: List<String> = it.split(":")
                        if (keyValuePair.isNotEmpty() && keyValuePair.size == 2) {
                            attributesMap[keyValuePair[0]] = keyValuePair[1]
                        }
                    }
                    resultContinuation.resumeWith(Result.success(attributesMap))
                } else {
                    resultContinuation.resumeWith(Result.success(null))
                }
            } catch (e: JSONException) {
                YCrashManager.logHandledException(e)
                resultContinuation.resumeWith(Result.success(null))
            }
        }
    }
}
