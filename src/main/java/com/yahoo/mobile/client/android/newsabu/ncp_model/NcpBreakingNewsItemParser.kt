/*
 * Turns one breaking-news JSON object into an NcpBreakingNewsItem, and is invoked as a function.
 * Title, label, severity and link come from the editorialContent object, and the id comes from the
 * content object nested inside it. If editorialContent, content, title, label or severity is
 * missing, the JSONObject getters throw JSONException.
 */
package com.yahoo.mobile.client.android.newsabu.ncp_model

import com.yahoo.mobile.common.util.optStringNullable

import java.util.Locale

import org.json.JSONObject

object NcpBreakingNewsItemParser : (JSONObject) -> NcpBreakingNewsItem
{
    override fun invoke(json: JSONObject): NcpBreakingNewsItem
    {
        val editorialContent = json.getJSONObject("editorialContent")
        val content = editorialContent.getJSONObject("content")
        val title = editorialContent.getString("title")
        val label = editorialContent.getString("label")
        // The severity text is upper-cased with the US locale and matched against enum names, so
        // "none" maps to NONE. Unknown text falls back to NONE, but a missing severity key throws.
        val severity = BreakingNewsSeverity.values().firstOrNull{
            it.name == editorialContent.getString("severity").uppercase(Locale.US)
        } ?: BreakingNewsSeverity.NONE
        // A blank link becomes null, the same as an absent one.
        val linkUrl = editorialContent.optStringNullable("linkUrl")
            ?.takeIf { it.isNotBlank() }
        // The id is read from the nested content object, and blank ids become null.
        val contentId = content.optStringNullable("id")
            ?.takeIf { it.isNotBlank() }

        return NcpBreakingNewsItem(
            title = title,
            label = label,
            severity = severity,
            linkUrl = linkUrl,
            contentId = contentId,
        )
    }
}
