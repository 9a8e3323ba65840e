/*
 * Turns a JSON config holding a full text and a "link" array into a SpannableString in which each
 * link's text carries a URLSpan to its url. A null config, a missing "text" or a missing "link"
 * array yields null.
 */
package com.yahoo.mobile.common.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import canvass.guidelines.link.config.model.LinkConfig
import org.json.JSONException
import org.json.JSONObject

private fun JSONObject.toLinkConfig(): LinkConfig =
    LinkConfig(getString("text"), optString("url", ""))

/**
 * Builds the guidelines text from [jConfig], turning every configured link text into a URL span.
 */
fun getCanvassGuidelinesText(jConfig: JSONObject?): SpannableString? {
    if (jConfig == null) {
        return null
    }

    try {
        val text = jConfig.getString("text")

        val customGuidelinesText = SpannableString(text)
        // This is the package's JSONArray.forEach, which catches each item's exception, so one bad
        // link item is skipped and the rest are still applied.
        jConfig.getJSONArray("link").forEach { jUrl ->
            val linkConfig = jUrl.toLinkConfig()
            val urlSpan = URLSpan(linkConfig.url)
            // Only the first occurrence of the link text gets the span.
            val start = text.indexOf(linkConfig.text)
            customGuidelinesText.setSpan(
                urlSpan, start,
                start + linkConfig.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return customGuidelinesText
    } catch (e: JSONException) {
        e.printStackTrace()
        return null
    }

}
