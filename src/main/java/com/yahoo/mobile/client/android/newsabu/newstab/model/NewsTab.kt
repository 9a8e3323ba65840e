package com.yahoo.mobile.client.android.newsabu.newstab.model

import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import org.json.JSONObject

/**
 * Reads a [NewsTab.Widget] from its JSON config.
 * A presentation style or type that matches no known field value is left null.
 */
fun JSONObject.toWidget(): NewsTab.Widget = NewsTab.Widget(
    optStringNullable("id"),
    optStringNullable("moreLink"),
    optStringNullable("displayName"),
    NewsTab.Widget.PresentationStyle.entries.firstOrNull { it.fieldValue == optStringNullable("presentationStyle") },
    NewsTab.Widget.Type.entries.firstOrNull { it.fieldValue == optStringNullable("type") },
    optStringNullable("url")
)
