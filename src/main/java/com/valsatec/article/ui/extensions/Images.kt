package com.valsatec.article.ui.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget

/**
 * Loads [url] into this image with Glide. [dimensionRatioPercent] loads the image at that percent
 * of its full size (e.g. 20 for a small thumbnail); a [target] gets the result instead of the view.
 * [decodeFormat] picks the bitmap format (e.g. RGB_565 to halve memory). A blank url clears the
 * image.
 */
fun ImageView.loadImg(
    url: String?,
    requestOptions: RequestOptions? = null,
    dimensionRatioPercent: Int? = null,
    target: CustomViewTarget<ImageView, Drawable>? = null,
    decodeFormat: DecodeFormat? = null
) {
    if (url.isNullOrBlank()) {
        clear()
        setImageDrawable(null)
        return
    }
    var request = Glide.with(this).load(url)
    requestOptions?.let { request = request.apply(it) }
    dimensionRatioPercent?.let { request = request.sizeMultiplier(it.coerceIn(1, 100) / 100f) }
    decodeFormat?.let { request = request.format(it) }
    if (target != null) request.into(target) else request.into(this)
}

/** Cancels a pending load into this image and frees what it showed. */
fun ImageView.clear() {
    Glide.with(this).clear(this)
}
