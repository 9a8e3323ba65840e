package com.dratemex.mobile.client.android.player.ui

import android.graphics.Bitmap

/** Loads images for the player's UI, such as the poster in the notification. */
interface ImageLoader {
    interface Callback {
        fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?)
        fun onLoadFailed(cause: Exception?)
    }

    fun loadBitmap(imageUri: String, callback: Callback)
}
