/*
 * Loads remote images into an ImageView through Glide, cancels its loads and tints the drawable it
 * shows. Each Glide call first finds the hosting Activity with scanForActivity and does nothing
 * when there is none or it is destroyed, so requests are tied to that Activity. The two loaders
 * share the same option setup and differ only in asking Glide for a Drawable or a Bitmap.
 */
package com.valsatec.android.module.relatedstories.extensions

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

fun ImageView.clear() {
    // Any exception raised while clearing is logged and swallowed, so callers do not need to guard
    // the call.
    try {
        context.scanForActivity()?.let {
            if (!it.isDestroyed) {
                Glide.with(it).clear(this)
            }
        }
    } catch (e: Exception) {
        Log.e("+++", "Exception ImageView.clear() $e")
    }
}

/**
 * The defaults skip the memory cache and prefer the 16-bit RGB_565 decode format to save memory,
 * and leave disk caching to Glide's automatic strategy.
 */
fun ImageView.loadImg(
        imageUrl: String,
        diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
        skipMemoryCache: Boolean = true,
        roundingRadius: Int = 0,
        into: Target<Drawable>? = null,
        requestOptions: RequestOptions = RequestOptions(),
        decodeFormat: DecodeFormat = DecodeFormat.PREFER_RGB_565
) {
    context.scanForActivity()?.let {
        if (!it.isDestroyed) {
            requestOptions
                    .diskCacheStrategy(diskCacheStrategy)
                    .format(decodeFormat)
            // A positive radius center-crops the image to the view before rounding the corners;
            // for example, 8 gives 8-pixel corners, while 0 or less leaves the image
            // untransformed.
            if (roundingRadius > 0) {
                requestOptions.transform(CenterCrop(), RoundedCorners(roundingRadius))
            }

            // A blank URL starts no request, so whatever the view already shows stays in place.
            if (imageUrl.isNotBlank()) {
                val builder = Glide.with(it)
                        .load(imageUrl)
                        .apply(requestOptions)
                        .skipMemoryCache(skipMemoryCache)

                // Without a custom target Glide loads straight into this view; otherwise the given
                // target receives the result and this view only supplies the Activity.
                if (into == null)  {
                    builder.into(this)
                } else {
                    builder.into(into)
                }
            }
        }
    }
}

/**
 * Same steps as loadImg, but asBitmap makes the request produce a Bitmap, so a custom target must
 * accept a Bitmap.
 */
fun ImageView.loadImgAsBitmap(
        imageUrl: String,
        diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
        skipMemoryCache: Boolean = true,
        roundingRadius: Int = 0,
        into: Target<Bitmap>? = null,
        requestOptions: RequestOptions = RequestOptions(),
        decodeFormat: DecodeFormat = DecodeFormat.PREFER_RGB_565
) {
    context.scanForActivity()?.let {
        if (!it.isDestroyed) {
            requestOptions
                    .diskCacheStrategy(diskCacheStrategy)
                    .format(decodeFormat)
            if (roundingRadius > 0) {
                requestOptions.transform(CenterCrop(), RoundedCorners(roundingRadius))
            }

            if (imageUrl.isNotBlank()) {
                val builder = Glide.with(it)
                        .asBitmap()
                        .load(imageUrl)
                        .apply(requestOptions)
                        .skipMemoryCache(skipMemoryCache)


                if (into == null) {
                    builder.into(this)
                } else {
                    builder.into(into)
                }

            }
        }
    }
}

fun ImageView.updateDrawableColor(@ColorInt colorInt: Int) {
    // mutate gives the drawable its own state, so the filter does not tint other drawables that
    // share the same resource; SRC_ATOP paints the colour only over the drawable's visible pixels,
    // and nothing happens when no drawable is set.
    drawable?.mutate()?.colorFilter = PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
}
