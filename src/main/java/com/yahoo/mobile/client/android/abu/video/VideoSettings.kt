/*
 * Keeps two video preferences in SharedStore: an autoplay network mode saved as one of three int
 * codes and a default-mute flag. Each property reads or writes the store on every access and keeps
 * no cached copy, so a later read sees a change at once. getNetworkConnectionType turns the stored
 * code into the player's NetworkAutoPlayConnectionRule type.
 */
package com.yahoo.mobile.client.android.abu.video

import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.yahoo.mobile.client.android.abu.common.store.SharedStore

/**
 * Common video settings or preferences object.
 */
object VideoSettings {

    private const val KEY_VIDEO_AUTOPLAY_SETTING = "key_video_autoplay_setting"

    /**
     * These int codes are what gets saved, so changing their values would reinterpret preferences
     * that are already stored.
     */
    const val VIDEO_AUTOPLAY_WIFI_AND_CELLULAR = 0
    const val VIDEO_AUTOPLAY_WIFI_ONLY = 1
    const val VIDEO_AUTOPLAY_NEVER = 2
    const val DEFAULT_VIDEO_AUTOPLAY = VIDEO_AUTOPLAY_WIFI_ONLY

    private const val KEY_VIDEO_PLAY_DEFAULT_MUTE = "key_video_play_default_mute"

    /**
     * The setting on when the videos should auto-play
     */
    var autoplayNetworkPreference: Int
        @JvmStatic
        get() {
            // Returns Wi-Fi only (1) when nothing has been stored yet.
            return SharedStore.getInstance().getInt(KEY_VIDEO_AUTOPLAY_SETTING, DEFAULT_VIDEO_AUTOPLAY)
        }
        set(pref) {
            SharedStore.getInstance().setInt(KEY_VIDEO_AUTOPLAY_SETTING, pref)
        }

    /**
     * Default mute setting for MediaPlay video.
     */
    var mediaPlayDefaultMute: Boolean
        @JvmStatic
        get() {
            // Videos start muted unless false has been saved.
            return SharedStore.getInstance().getBoolean(KEY_VIDEO_PLAY_DEFAULT_MUTE, true)
        }
        set(muteSetting) {
            SharedStore.getInstance().setBoolean(KEY_VIDEO_PLAY_DEFAULT_MUTE, muteSetting)
        }

    /**
     * Get corresponding ['NetworkAutoPlayConnectionRule'] based on user's autoplay option
     */
    fun getNetworkConnectionType(): NetworkAutoPlayConnectionRule.Type {
        return when (autoplayNetworkPreference) {
            VIDEO_AUTOPLAY_NEVER -> {
                NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
            }
            VIDEO_AUTOPLAY_WIFI_ONLY -> {
                NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI
            }
            VIDEO_AUTOPLAY_WIFI_AND_CELLULAR -> {
                NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
            }
            else -> {
                // Any stored code outside 0–2 falls back to Wi-Fi-only autoplay, the same as the
                // default; for example, a stored 5 yields AUTO_PLAY_WIFI.
                NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI
            }
        }
    }
}
