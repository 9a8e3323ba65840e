/*
 * One image rendition: url, pixel size, optional tag.
 */
package com.yahoo.mobile.client.android.abu.tv.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageResolution(
    val url: String?,
    val width: Int,
    val height: Int,
    val tag: String?) : Parcelable {

    /**
     * 1920x1080 gives about 1.78; any non-positive side yields defaultRatio.
     */
    fun getImageRatio(defaultRatio: Float) : Float =
        if (width > 0 && height > 0) {
            width.toFloat() / height
        } else {
            defaultRatio
        }
}
