package com.yahoo.mobile.client.android.newsabu.preference

import com.yahoo.mobile.client.android.abu.common.store.SharedStore

/**
 * Which one-time feature cues (hints anchored on new parts of the app) the user has already seen.
 */
object AppFeatureCuePreferences {
    private const val KEY_TV_TAB_NOW_PLAYING = "feature_cue_tv_tab_now_playing_shown"
    private const val KEY_MY_TAB_FOLLOW_AND_SAVE = "feature_cue_my_tab_follow_and_save_shown"

    fun canShowTvTabNowPlayingFeatureCue(): Boolean =
        !SharedStore.getInstance().getBoolean(KEY_TV_TAB_NOW_PLAYING, false)

    fun notifyTvTabNowPlayingFeatureCueShown() {
        SharedStore.getInstance().setBoolean(KEY_TV_TAB_NOW_PLAYING, true)
    }

    fun canShowMyTabFollowAndSaveFeatureCue(): Boolean =
        !SharedStore.getInstance().getBoolean(KEY_MY_TAB_FOLLOW_AND_SAVE, false)

    fun notifyMyTabFollowAndSaveFeatureCueShown() {
        SharedStore.getInstance().setBoolean(KEY_MY_TAB_FOLLOW_AND_SAVE, true)
    }
}
