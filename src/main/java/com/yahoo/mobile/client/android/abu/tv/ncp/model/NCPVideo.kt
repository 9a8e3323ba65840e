/*
 * Turns JSON objects from a video feed into NCP and ABU model objects, and picks thumbnail URLs by
 * resolution tag. toNCPVideo is the top-level parser. It reads required fields with get calls,
 * which throw JSONException when a key is absent, and passes nested objects to the smaller parsers
 * for thumbnail, provider, live video, canvass, channel, entity and rating. A nested object that
 * is absent is not parsed, and its value stays null. toNCPCanvass is the one parser that catches
 * its own JSONException and returns null.
 */
package com.yahoo.mobile.client.android.abu.tv.ncp.model

import com.yahoo.mobile.client.android.abu.common.utils.map
import com.yahoo.mobile.client.android.abu.common.utils.mapItem
import com.yahoo.mobile.client.android.abu.common.utils.mapStringItem
import com.yahoo.mobile.client.android.abu.common.utils.optStringNullable
import com.yahoo.mobile.client.android.abu.tv.model.ImageResolution
import com.yahoo.mobile.client.android.abu.tv.model.ThumbnailResolution
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Falls back to the original resolution, then to the thumbnail's own URL.
fun NCPThumbnail.getUrlByTag(tag: String): String {
    // The first match wins when tags repeat, and an empty resolutionList goes straight to url.
    return resolutionList
            .firstOrNull { it.tag == tag }
            ?.url
            ?: resolutionList
                    .firstOrNull { it.tag == ThumbnailResolution.ORIGINAL.resolution }
                    ?.url ?: url
}

fun NCPThumbnail.getUrlByTagsPriority(tags: List<String>): String {
    // Tags are tried in the caller's order. With tags ["large","small"] and only "small" present,
    // the result is "small". With no match, the original tag is used, and getUrlByTag may still
    // fall back to url.
    val resolution = tags.firstOrNull { tag -> resolutionList.any { it.tag == tag } }
            ?: ThumbnailResolution.ORIGINAL.resolution
    return getUrlByTag(resolution)
}

fun JSONObject.toNCPThumbnail(): NCPThumbnail {
    return run {
        val originalUrl = getString("originalUrl")
        val originalWidth = getInt("originalWidth")
        val originalHeight = getInt("originalHeight")
        // A missing "resolutions" array gives an empty list. Each entry must have url, width,
        // height and tag, or the whole thumbnail parse throws.
        val resolutions = optJSONArray("resolutions")?.map {
            ImageResolution(
                    it.getString("url"),
                    it.getInt("width"),
                    it.getInt("height"),
                    it.getString("tag")
            )
        } ?: mutableListOf()

        NCPThumbnail(
                originalUrl,
                originalWidth,
                originalHeight,
                resolutions
        )
    }
}

@Throws(JSONException::class)
fun JSONObject.toABUEntity(): ABUEntity {
    return run {
        val id = getString("id")
        val title = optString("title")
        // Unlike resolutions, categoryIds stays null when the array is absent.
        val categoryIds = optJSONArray("categoryIds")?.
                mapStringItem { it }
        // The type defaults to "tv-channel", while the other optString fields default to an empty
        // string.
        val type = optString("type", "tv-channel")
        val description = optString("description")
        val avatars = optJSONArray("avatars")?.mapItem { jsonArray: JSONArray, i: Int ->
            (jsonArray.get(i) as JSONObject).toNCPThumbnail()
        }
        val alias = optString("alias")

        ABUEntity(
                id = id,
                title = title,
                categoryIds = categoryIds,
                type = type,
                description = description,
                avatars = avatars,
                alias = alias
        )
    }
}

@Throws(JSONException::class)
fun JSONObject.toABUChannel(): ABUChannel {
    return run {
        val id = getString("id")
        val name = optString("name")
        val dockLogoUrl = optStringNullable("dockLogoUrl")
        val brandLogo = optStringNullable("brandLogo")
        val longFormLogo = optStringNullable("longFormLogo")

        ABUChannel(
                id = id,
                name = name,
                dockLogoUrl = dockLogoUrl,
                brandLogo = brandLogo,
                longFormLogo = longFormLogo
        )
    }
}

@Throws(JSONException::class)
fun JSONObject.toABURating(): ABURating {
    return run {
        val targetKey = getString("targetKey")
        // optInt gives 0 when the count is absent or not numeric.
        val thumbsUpCount = optInt("thumbsUpCount")

        ABURating(
                targetKey = targetKey,
                thumbsUpCount = thumbsUpCount
        )
    }
}

fun JSONObject.toNCPCanvass(): NCPCanvass? {
    // A canvass block missing contextId or namespace yields null instead of failing the enclosing
    // video.
    return try {
        NCPCanvass(
                getString("contextId"),
                optInt("count"),
                getString("namespace")
        )
    } catch (e: JSONException) {
        e.printStackTrace()
        null
    }
}

@Throws(JSONException::class)
fun JSONObject.toNCPLiveVideo(): NCPLiveVideo {
    return run {
        val scheduledStart = optString("scheduledStart")
        val scheduledEnd = optString("scheduledEnd")
        // The event times and status are required, while the scheduled times default to an empty
        // string.
        val eventStart = getString("eventStart")
        val eventStop = getString("eventStop")
        val status = getString("status")

        NCPLiveVideo(
                scheduledStart,
                scheduledEnd,
                eventStart,
                eventStop,
                status
        )
    }
}

@Throws(JSONException::class)
fun JSONObject.toNCPProvider(): NCPProvider {
    return run {
        val id = getString("id")
        val displayName = optString("displayName")

        NCPProvider(
                id,
                displayName
        )
    }
}

fun JSONObject.toNCPVideo(fallBackChannel: ABUChannel? = null): NCPVideo {
    return run {
        val id = getString("id")
        val title = getString("title")
        val type = NCPContentType.VIDEO
        // The URL sits inside the canonicalUrl object, and both the object and its url key are
        // required.
        val url = getJSONObject("canonicalUrl").getString("url")
        val pubDate = getString("pubDate")
        val modifiedTime = optStringNullable("modifiedTime")
        val description = getString("description")
        val provider = optJSONObject("provider")?.toNCPProvider()
        val thumbnail = getJSONObject("thumbnail").toNCPThumbnail()
        // optDouble returns NaN for a missing key, so an absent duration becomes Float.NaN, not 0.
        val duration = optDouble("duration").toFloat()
        val aspectRatios = optJSONArray("aspectRatios")?.mapItem { jsonArray: JSONArray, i: Int ->
            jsonArray.getDouble(i).toFloat()
        }
        val liveVideo = optJSONObject("liveVideo")?.toNCPLiveVideo()
        val tags = optJSONArray("tags")?.mapItem { jsonArray: JSONArray, i: Int ->
            jsonArray.getString(i)
        }
        val commentsAllowed = optBoolean("commentsAllowed")
        val canvass = optJSONObject("canvass")?.toNCPCanvass()
        // The count is 0 when either the viewerCount object or its viewCount key is missing.
        val viewerCount = optJSONObject("viewerCount")?.optInt("viewCount") ?: 0
        // A channel in the feed takes precedence, and fallBackChannel is used only when there is
        // no "channel" object.
        val channel = optJSONObject("channel")?.toABUChannel() ?: fallBackChannel
        val entity = optJSONObject("entity")?.toABUEntity()
        // Unlike provider or entity, rating is required, so a video without it throws.
        val rating = getJSONObject("rating").toABURating()
        val summary = optString("summary")

        NCPVideo(
                id,
                title,
                type,
                url,
                pubDate,
                modifiedTime,
                description,
                provider,
                thumbnail,
                duration,
                aspectRatios,
                liveVideo,
                tags,
                commentsAllowed,
                canvass,
                viewerCount,
                channel,
                entity,
                rating,
                summary
        )
    }
}
