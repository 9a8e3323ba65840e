package com.yahoo.mobile.client.android.abu.tv.model

/**
 * Resolution tags of NCP thumbnails.
 */
enum class ThumbnailResolution(val resolution: String) {
    ORIGINAL(Image.TAG_ORIGINAL),
}
