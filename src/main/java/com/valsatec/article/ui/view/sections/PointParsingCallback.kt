/*
 * Converts a WebView script result holding top and left numbers into a Point, with left as x and
 * top as y, and passes it to the callback. Missing keys count as zero. A null or unparsable result
 * yields Point(0, 0), so the callback runs exactly once per result.
 */
package com.valsatec.article.ui.view.sections

import android.graphics.Point
import android.util.Log
import android.webkit.ValueCallback
import org.json.JSONException
import org.json.JSONObject

class PointParsingCallback(private val resultCallback: (point: Point) -> Unit) :
    ValueCallback<String?> {
    override fun onReceiveValue(result: String?) {
        val point = try {
            if (result != null) {
                val json = JSONObject(result)
                val top = json.optDouble("top", 0.0)
                val left = json.optDouble("left", 0.0)
                Point(left.safeRoundToInt(), top.safeRoundToInt())
            } else {
                Point(0, 0)
            }
        } catch (e: JSONException) {
            Log.e("JSON Parsing Error", "Error parsing JSON: ${e.message}")
            Point(0, 0)
        }
        resultCallback(point)
    }
}
