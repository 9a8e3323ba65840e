/*
 * Turns an editorial list JSON response into models. toCGTwEditorialListResult walks
 * data.lightyearList.contentItems.items, unwraps each entry's licensedAssetV2.asset, and toGCAsset
 * picks a story, slideshow, video or outlink builder from contentType. The builders share
 * toContentAttributes and toCGImage, and toCGImage uses toCGTransformedImage for resolutions.
 * Required fields use org.json getters that throw JSONException. Optional fields fall back to null
 * or a default.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.tweditoriallist

import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.CGTransformedImage
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGAsset
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGAssetType
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGContentAttributes
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGImage
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGLightyearListPagination
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGLiveEventInfo
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGOutlink
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGSlideshow
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGStory
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGVideo
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.CGVideoLiveEventStatus
import com.yahoo.mobile.client.android.abu.common.cg.model.networkapi.toCGLightyearListPagination
import com.yahoo.mobile.client.android.abu.common.utils.mapNonNull
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import org.json.JSONObject

/**
 * Every level is read with optJSONObject, so a missing or non-object level anywhere on the path
 * yields null rather than throwing.
 */
fun JSONObject.getCGPaginationInfo(): CGLightyearListPagination? {
    return optJSONObject("data")
        ?.optJSONObject("lightyearList")
        ?.optJSONObject("contentItems")
        ?.optJSONObject("itemsConnection")
        ?.optJSONObject("pageInfo")
        ?.toCGLightyearListPagination()
}

/**
 * Returns null when data or listMeta is absent; otherwise the title comes from optStringNullable.
 */
fun JSONObject.getTwEditorialListName(): String? {
    return optJSONObject("data")
        ?.optJSONObject("listMeta")
        ?.optStringNullable("title")
}

/**
 * The -1 default marks a missing or non-numeric size, and any negative value becomes null, so a
 * width of 0 stays 0 while -1 or -20 become null.
 */
private fun JSONObject.toCGImage(): CGImage {
    return CGImage(
        url = optStringNullable("url"),
        width = optInt("width", -1).let { if (it < 0) null else it },
        height = optInt("height", -1).let { if (it < 0) null else it },
        resolutions = optJSONArray("resolutions")?.mapNonNull { it.toCGTransformedImage() }
    )
}

/**
 * Unlike toCGImage, url and tag are required here: getString throws when either is missing.
 */
private fun JSONObject.toCGTransformedImage(): CGTransformedImage {
    return CGTransformedImage(
        url = getString("url"),
        width = optInt("width", -1).let { if (it < 0) null else it },
        height = optInt("height", -1).let { if (it < 0) null else it },
        transformLabel = getString("tag"),
    )
}

/**
 * A missing status leaves status null; otherwise CGVideoLiveEventStatus.fromString maps
 * the string.
 */
private fun JSONObject.toCGLiveEventInfo(): CGLiveEventInfo {
    val status = optStringNullable("status")?.let { CGVideoLiveEventStatus.fromString(it) }
    return CGLiveEventInfo(
        status = status,
    )
}

/**
 * Only uuid and url are required; every other field becomes null when its key or enclosing object
 * is absent.
 */
private fun JSONObject.toCGOutlink(): CGOutlink {
    return CGOutlink(
        updatedTime = optJSONObject("assetAttributes")?.optStringNullable("updatedTime"),
        displayTime = optStringNullable("displayTime"),
        title = optStringNullable("title"),
        description = optStringNullable("description"),
        thumbnail = optJSONObject("thumbnail")?.toCGImage(),
        uuid = getString("uuid"),
        url = getString("url"),
        providerName = optJSONObject("provider")?.optStringNullable("displayName"),
        authorName = optJSONObject("author")?.optStringNullable("displayName"),
    )
}

private fun JSONObject.toCGSlideshow(): CGSlideshow {
    val attributes = optJSONObject("assetAttributes")
    // contentAttributes is required, so a slideshow without it throws, while a missing
    // assetAttributes only leaves updatedTime null.
    val contentAttributes = getJSONObject("contentAttributes")
    return CGSlideshow(
        updatedTime = attributes?.optStringNullable("updatedTime"),
        contentAttributes = contentAttributes.toContentAttributes(),
        title = optStringNullable("title"),
        uuid = getString("uuid")
    )
}

/**
 * Uses the same required and optional split as toCGSlideshow; isLiveBlog defaults to false when
 * absent.
 */
private fun JSONObject.toCGStory(): CGStory {
    val attributes = optJSONObject("assetAttributes")
    val contentAttributes = getJSONObject("contentAttributes")
    return CGStory(
        updatedTime = attributes?.optStringNullable("updatedTime"),
        contentAttributes = contentAttributes.toContentAttributes(),
        title = optStringNullable("title"),
        uuid = getString("uuid"),
        isLiveBlog = optBoolean("isLiveBlog", false)
    )
}

/**
 * Each items entry goes through toCGAsset, which throws when the entry lacks
 * licensedAssetV2.asset, a uuid, contentAttributes or a known contentType. mapNonNull
 * decides how such entries are handled.
 */
fun JSONObject.toCGTwEditorialListResult(): CGTwEditorialListResult {
    // Strict getters: a missing level of the nested response throws instead of yielding a partial model
    val items = getJSONObject("data")
        .getJSONObject("lightyearList")
        .getJSONObject("contentItems")
        .getJSONArray("items")
        .mapNonNull { it.toCGAsset() }

    return CGTwEditorialListResult(
        items = items
    )
}

/**
 * Drops the licensedAssetV2 wrapper and parses the inner asset.
 */
private fun JSONObject.toCGAsset(): CGAsset {
    val asset = getJSONObject("licensedAssetV2")
        .getJSONObject("asset")
    return asset.toGCAsset()
}

/**
 * contentAttributes is required. duration follows the -1 rule, so an absent or negative duration
 * becomes null. liveVideo is parsed only when present.
 */
private fun JSONObject.toCGVideo(): CGVideo {
    val attributes = optJSONObject("assetAttributes")
    val contentAttributes = getJSONObject("contentAttributes")
      return CGVideo(
          updatedTime = attributes?.optStringNullable("updatedTime"),
          contentAttributes = contentAttributes.toContentAttributes(),
          duration = optInt("duration", -1).let { if (it < 0) null else it },
          liveVideo = optJSONObject("liveVideo")?.toCGLiveEventInfo(),
          title = optStringNullable("title"),
          uuid = getString("uuid")
      )
}

/**
 * Fields default to null with two exceptions: canvassCommentCount is 0 when its key is
 * missing, and isHosted is true unless the key is present.
 */
private fun JSONObject.toContentAttributes(): CGContentAttributes {
    return CGContentAttributes(
        canonicalUrl = optStringNullable("canonicalUrl"),
        canvassCommentCount = optInt("canvassCommentCount"),
        clickthroughUrl = optStringNullable("clickthroughUrl"),
        description = optStringNullable("description"),
        isHosted = optBoolean("isHosted", true),
        providerName = optJSONObject("provider")?.optStringNullable("displayName"),
        publishTime = optStringNullable("publishTime"),
        thumbnail = optJSONObject("thumbnail")?.toCGImage(),
        summary = optStringNullable("summary"),
        overrideTitle = optStringNullable("overrideTitle"),
    )
}

private fun JSONObject.toGCAsset(): CGAsset {
    // getString makes contentType required, so a missing key throws before any builder is chosen.
    val contentType = getString("contentType")
    // A null from fromString means the type has no builder, and the asset is rejected with
    // IllegalArgumentException. Each known type maps to exactly one builder.
    return when(val type = CGAssetType.fromString(contentType)) {
        null -> throw IllegalArgumentException("Unsupported content type: $type")
        CGAssetType.STORY -> toCGStory()
        CGAssetType.SLIDESHOW -> toCGSlideshow()
        CGAssetType.VIDEO -> toCGVideo()
        CGAssetType.OUTLINK -> toCGOutlink()
    }
}
