/*
 * Turns a JSON response into a CGTwPlacementPnRListResult. The public extension walks
 * data.lightyearList.contentItems.items and unwraps each item's licensedAssetV2.asset. toGCAsset
 * then picks the story, slideshow, video or outlink builder by contentType. Those builders share
 * toContentAttributes and toCGImage. Required keys use get* calls, which throw JSONException when
 * absent. Optional keys become null through opt* calls or a negative-to-null integer check.
 */
@file:JvmName("CGTwPlacementPnRListResultKt")

package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.twplacementpnrlist

import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.CGTransformedImage
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGAsset
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGAssetType
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGContentAttributes
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGImage
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGLiveEventInfo
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGOutlink
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGSlideshow
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGStory
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGVideo
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGVideoLiveEventStatus
import com.yahoo.mobile.client.android.abu.common.utils.mapNonNull
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import org.json.JSONObject

/**
 * Every item must hold licensedAssetV2.asset, because getJSONObject throws JSONException when
 * either level is missing.
 */
private fun toLicensedCGAsset(json: JSONObject): CGAsset {
    val assetJson = json.getJSONObject("licensedAssetV2").getJSONObject("asset")
    return toGCAsset(assetJson)
}

private fun toCGTransformedImage(json: JSONObject): CGTransformedImage {
    // Width and height default to -1 when absent or non-numeric, and any negative value becomes
    // null, so a missing width and a width of -5 both give null; url and tag are required.
    return CGTransformedImage(json.getString("url"),
            json.optInt("width", -1).let { if (it < 0) null else it },
            json.optInt("height", -1).let { if (it < 0) null else it },
            json.getString("tag"))
}

private fun toCGImage(json: JSONObject): CGImage {
    // Unlike a transformed image, url is optional here, and a present resolutions array is
    // converted entry by entry through mapNonNull.
    return CGImage(
            json.optStringNullable("url"),
            json.optInt("width", -1).let { if (it < 0) null else it },
            json.optInt("height", -1).let { if (it < 0) null else it },
            json.optJSONArray("resolutions")?.mapNonNull(::toCGTransformedImage)
    )
}

private fun toCGLiveEventInfo(json: JSONObject): CGLiveEventInfo {
    // A missing status gives a CGLiveEventInfo with a null status; otherwise the string goes to
    // CGVideoLiveEventStatus.fromString.
    return CGLiveEventInfo(json.optStringNullable("status")?.let { CGVideoLiveEventStatus.fromString(it) })
}

private fun toCGOutlink(json: JSONObject): CGOutlink {
    // Only the first authors entry is read, so a second author's name is dropped, and an empty
    // array gives null because optJSONObject(0) returns null; uuid and url are required.
    return (CGOutlink(
            json.optJSONObject("assetAttributes")?.optStringNullable("updatedTime"),
            json.optStringNullable("displayTime"),
            json.optStringNullable("title"),
            json.optStringNullable("description"),
            json.optJSONObject("thumbnail")?.let { toCGImage(it) },
            json.getString("uuid"),
            json.getString("url"),
            json.optJSONObject("provider")?.optStringNullable("displayName"),
            json.optJSONArray("authors")?.optJSONObject(0)?.optStringNullable("displayName")
    ))
}

private fun toCGSlideshow(json: JSONObject): CGSlideshow {
    return (CGSlideshow(
            json.optJSONObject("assetAttributes")?.optStringNullable("updatedTime"),
            json.getJSONObject("contentAttributes").let { toContentAttributes(it) },
            json.optStringNullable("title"),
            json.getString("uuid")
    ))
}

private fun toCGStory(json: JSONObject): CGStory {
    // isLiveBlog defaults to false, while contentAttributes and uuid must be present.
    val story = CGStory(
            json.optJSONObject("assetAttributes")?.optStringNullable("updatedTime"),
            json.getJSONObject("contentAttributes").let { toContentAttributes(it) },
            json.optStringNullable("title"),
            json.getString("uuid"),
            json.optBoolean("isLiveBlog", false)
    )
    return story
}

fun JSONObject.toCGTwPlacementPnRListResult(): CGTwPlacementPnRListResult {
    // Any missing level of data.lightyearList.contentItems.items throws JSONException, so the
    // whole parse fails instead of returning an empty list.
    val itemsJsonList = getJSONObject("data")
            .getJSONObject("lightyearList")
            .getJSONObject("contentItems")
            .getJSONArray("items")
    val items = itemsJsonList.mapNonNull(::toLicensedCGAsset)
    return (CGTwPlacementPnRListResult(items
    ))
}

private fun toCGVideo(json: JSONObject): CGVideo {
    // Duration uses the same -1 default as image sizes, so a missing or negative duration becomes
    // null; liveVideo is parsed only when present.
    val video = CGVideo(
            json.optJSONObject("assetAttributes")?.optStringNullable("updatedTime"),
            json.getJSONObject("contentAttributes").let { toContentAttributes(it) },
            json.optInt("duration", -1).let { if (it < 0) null else it },
            json.optJSONObject("liveVideo")?.let { toCGLiveEventInfo(it) },
            json.optStringNullable("title"),
            json.getString("uuid")
    )
    return video
}

private fun toContentAttributes(json: JSONObject): CGContentAttributes {
    // canvassCommentCount falls back to 0 and isHosted falls back to true when absent; the fourth
    // and ninth arguments are always null here.
    return CGContentAttributes(
            json.optStringNullable("canonicalUrl"),
            json.optInt("canvassCommentCount"),
            json.optStringNullable("clickthroughUrl"),
            null,
            json.optBoolean("isHosted", true),
            json.optJSONObject("provider")?.optStringNullable("displayName"),
            json.optStringNullable("publishTime"),
            json.optJSONObject("thumbnail")?.let { toCGImage(it) },
            null,
            json.optStringNullable("overrideTitle")
    )
}

private fun toGCAsset(json: JSONObject): CGAsset {
    // contentType is required, and a value that fromString does not recognize gives null and is
    // rejected with IllegalArgumentException.
    val type = json.getString("contentType").let { CGAssetType.fromString(it) }
    // Because this when is an expression, adding a CGAssetType constant forces a new branch here.
    return when (type) {
        CGAssetType.STORY -> toCGStory(json)
        CGAssetType.SLIDESHOW -> toCGSlideshow(json)
        CGAssetType.VIDEO -> toCGVideo(json)
        CGAssetType.OUTLINK -> toCGOutlink(json)
        null -> throw IllegalArgumentException("Unsupported content type: $type")
    }
}
