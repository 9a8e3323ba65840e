/*
 * Reads and writes PAL nonce data in a media item's customInfo map under the fixed keys below,
 * storing every value as a string. Booleans are stored with toString and read back with toBoolean.
 * All setters go through put, which writes only when customInfo is non-null.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.utils

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The ad nonce a media item carries for the video server request, and what the nonce request was
 * told of the player (kept in the item's custom info).
 */
object MediaItemPalUtil {
    const val NONCE_KEY = "palNonce"
    private const val AUTO_PLAY_KEY = "palAutoPlay"
    private const val MUTE_KEY = "palMute"
    private const val NONCE_INIT_TIME_KEY = "palNonceInitTimeMs"
    private const val PAL_INIT_KEY = "palInit"
    private const val PAL_ERROR_KEY = "palError"

    /**
     * The empty nonce from NoOpPalManagerWrapper counts as no nonce, just as a missing one does.
     */
    fun hasNonceValue(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean = !getNonceValue(mediaItem).isNullOrEmpty()

    fun getNonceValue(mediaItem: MediaItem<*, *, *, *, *, *>): String? = mediaItem.customInfo[NONCE_KEY]

    fun setNonceValue(mediaItem: MediaItem<*, *, *, *, *, *>, nonce: String) = put(mediaItem, NONCE_KEY, nonce)

    fun containAutoPlayState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean = mediaItem.customInfo.containsKey(AUTO_PLAY_KEY)

    /**
     * toBoolean gives false for a missing (null) value and for any text but "true" in any case, so
     * use containAutoPlayState to tell unset from false.
     */
    fun getAutoPlayState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean = mediaItem.customInfo[AUTO_PLAY_KEY].toBoolean()

    fun setAutoPlayState(mediaItem: MediaItem<*, *, *, *, *, *>, autoPlay: Boolean) = put(mediaItem, AUTO_PLAY_KEY, autoPlay.toString())

    fun containMuteState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean = mediaItem.customInfo.containsKey(MUTE_KEY)

    fun getMuteState(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean = mediaItem.customInfo[MUTE_KEY].toBoolean()

    fun setMuteState(mediaItem: MediaItem<*, *, *, *, *, *>, muted: Boolean) = put(mediaItem, MUTE_KEY, muted.toString())

    /**
     * Stored as decimal text, e.g. 1500 becomes "1500".
     */
    fun setNonceInitTimeMs(mediaItem: MediaItem<*, *, *, *, *, *>, timeMs: Long) = put(mediaItem, NONCE_INIT_TIME_KEY, timeMs.toString())

    fun setPalInit(mediaItem: MediaItem<*, *, *, *, *, *>, palInit: Int) = put(mediaItem, PAL_INIT_KEY, palInit.toString())

    fun setPalError(mediaItem: MediaItem<*, *, *, *, *, *>, palError: String) = put(mediaItem, PAL_ERROR_KEY, palError)

    /**
     * A later write under the same key replaces the earlier value.
     */
    private fun put(mediaItem: MediaItem<*, *, *, *, *, *>, key: String, value: String) {
        mediaItem.customInfo?.set(key, value)
    }
}
