/*
 * An image with its original size and a list of renditions, indexed so a rendition's url can be
 * looked up by tag.
 */
package com.yahoo.mobile.client.android.abu.tv.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Image(
    val mediaId: String,
    val imageDesc: String,
    val originalWidth: Int,
    val originalHeight: Int,
    val resolutions: List<ImageResolution>
) : Parcelable {

    companion object {
        const val TAG_ORIGINAL = "original"
    }
    /**
     * Keyed by tag, or by width x height when tag is null (640x360 becomes "640x360"); a later
     * duplicate key replaces the earlier entry.
     */
    private val resolutionMap = HashMap<String, ImageResolution>().apply {
        resolutions.forEach { resolution ->
            put(resolution.tag ?: "${resolution.width}x${resolution.height}", resolution)
        }
    }

    private fun getImageFromTag(tag: String = "original"): ImageResolution? {
        return resolutionMap[tag]
    }

    fun getImageUrlFromTag(tag: String = "original"): String? {
        return getImageFromTag(tag)?.url
    }

    fun getOriginImage(): ImageResolution? {
        return getImageFromTag(TAG_ORIGINAL)
    }
}
