package com.yahoo.mobile.client.android.abu.curation.bookmark.model

import com.yahoo.mobile.client.android.abu.common.utils.map
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import org.json.JSONObject

/**
 * A bookmarked item's thumbnail: the original URL and its resized copies keyed by "WxH" (e.g.
 * "100x100"), or by tag when one is given.
 */
data class Images(
    val originalUrl: String?,
    val resolutionMap: Map<String, Resolution>
) {
    data class Resolution(val url: String, val width: Int, val height: Int)
}

/**
 * Parses {"originalUrl", "resolutions": [{"tag", "url", "width", "height"}]}.
 */
fun fromJson(json: JSONObject): Images {
    val resolutions = json.optJSONArray("resolutions")?.map {
        val resolution = Images.Resolution(it.getString("url"), it.optInt("width"), it.optInt("height"))
        (it.optStringNullable("tag") ?: "${resolution.width}x${resolution.height}") to resolution
    } ?: emptyList()
    return Images(json.optStringNullable("originalUrl"), resolutions.toMap())
}
