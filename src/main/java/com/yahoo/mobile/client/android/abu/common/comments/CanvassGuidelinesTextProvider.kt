/*
 * Builds the comment guidelines text from an app config object, turning each listed link phrase
 * into a clickable URL span over the plain text. Returns null when the config object is absent or
 * its text or link array cannot be read.
 */
package com.yahoo.mobile.client.android.abu.common.comments

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.abu.common.utils.forEach

import org.json.JSONException
import org.json.JSONObject

fun getCanvassGuidelinesText(context: Context): SpannableString? {
    val config = ConfigManager.getInstance(context).appConfig.getJSONObject("comment.guideline_text") ?: return null
    try {
        val text = config.getString("text")
        val guidelinesText = SpannableString(text)
        val links = config.getJSONArray("link")
        links.forEach {
            val linkConfig = it.toLinkConfig()
            val start = text.indexOf(linkConfig.text)
            val urlSpan = URLSpan(linkConfig.url)
            // Only the first occurrence of the phrase gets the span, and a phrase not found adds
            // no link; e.g. text "Read our rules" with phrase "rules" gives start 9, end 14.
            if (start >= 0) {
                guidelinesText.setSpan(urlSpan, start, start + linkConfig.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return guidelinesText
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return null
}

private data class LinkConfig(val text: String, val url: String)

private fun JSONObject.toLinkConfig(): LinkConfig {
    return LinkConfig(
        text = getString("text"),
        url = optString("url", "")
    )
}
