package com.yahoo.mobile.client.android.newsabu.deeplink

import android.content.Context
import android.content.Intent

/**
 * The app's screens as deep links open them: a story by uuid, a news tab, the TV tabs.
 */
interface NewsAppIntentProvider {
    /**
     * @param shouldShowPlayer open the story with its video player showing.
     */
    fun getNewsContentIntentByUUID(context: Context, uuid: String, shouldShowPlayer: Boolean): Intent

    /**
     * @param tabId the news category tab to select; the default tab when it is null or unknown.
     * @param withHorizontalGroup open the tab inside the news tab's horizontal group of tabs.
     */
    fun getNewsTabIntentByTabId(context: Context, tabId: String?, withHorizontalGroup: Boolean): Intent

    fun getTvLiveScheduleTabIntent(context: Context): Intent

    fun getTvP13NTabIntent(context: Context): Intent
}
