/*
 * Crops a bitmap to a circle of the requested width and height, with the result taken from Glide's
 * shared bitmap pool for the given context.
 */
package com.yahoo.mobile.client.android.abu.imageloader.extension.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * Cuts a bitmap into the round avatar shape.
 */
object AvatarTransformation {
    fun createBitmap(context: Context, bitmap: Bitmap, width: Int, height: Int): Bitmap =
        TransformationUtils.circleCrop(Glide.get(context).bitmapPool, bitmap, width, height)
}
