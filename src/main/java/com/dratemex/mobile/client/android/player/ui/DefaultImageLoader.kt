/*
 * Turns an image URI into a bitmap through Glide and reports the outcome to an
 * ImageLoader.Callback: success passes back the same URI with the bitmap, and failure passes no
 * exception.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Loads images with Glide; the callback runs on the main thread. */
class DefaultImageLoader(private val context: Context) : ImageLoader {
    override fun loadBitmap(imageUri: String, callback: ImageLoader.Callback) {
        // The request is made with the application context, so it is not tied to the lifecycle of
        // the caller's screen.
        Glide.with(context.applicationContext).asBitmap().load(imageUri).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onLoadingComplete(imageUri, resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Glide hands over only an error drawable here, so the callback's cause is always
                // null.
                callback.onLoadFailed(null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
