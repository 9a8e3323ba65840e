package com.dratemex.mobile.client.android.mediaitemprovider.utils

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/** The ad nonce a media item carries for the video server request (kept in its custom info). */
object MediaItemPalUtil {
    const val NONCE_KEY = "palNonce"

    fun hasNonceValue(mediaItem: SapiMediaItem): Boolean = !getNonceValue(mediaItem).isNullOrEmpty()

    fun getNonceValue(mediaItem: SapiMediaItem): String? = mediaItem.customInfo[NONCE_KEY]
}
