package com.yahoo.mobile.client.android.abu.tv.ncp.model

import com.yahoo.mobile.client.android.abu.tv.model.Image
import com.yahoo.mobile.client.android.abu.tv.model.ImageResolution

/**
 * An NCP image: the original's url and size, and its resized copies (each with a tag such as "670x376").
 */
data class NCPThumbnail(
    val url: String,
    val width: Int,
    val height: Int,
    val resolutions: List<ImageResolution>,
) {
    val resolutionList: List<ImageResolution>
        get() = resolutions
}

/**
 * The same image as an [Image], the original first, as in [NCPThumbnail.getUrlByTag]'s fallback.
 */
fun NCPThumbnail.toImage(): Image = Image(
    mediaId = "",
    imageDesc = "",
    originalWidth = width,
    originalHeight = height,
    resolutions = listOf(ImageResolution(url, width, height, Image.TAG_ORIGINAL)) +
        resolutions.filter { it.tag != Image.TAG_ORIGINAL },
)
