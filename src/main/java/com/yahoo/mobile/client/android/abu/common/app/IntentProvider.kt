/*
 * Declares how shared code gets Intents from the host app to open articles, provider streams and
 * particular tabs; NewsApp exposes one instance as intentProvider. Only the URL and Uri lookups
 * return a nullable Intent, so callers must handle null.
 */
package com.yahoo.mobile.client.android.abu.common.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo

interface IntentProvider {

    fun getNewsContentIntentByUUID(
        context: Context, uuid: String, isVideo: Boolean = false
    ): Intent

    /**
     * NewsArticlePagerLaunchInfo carries a uuid list and start index, so one Intent can cover
     * several articles.
     */
    fun getNewsContentIntentByUUIDs(
        context: Context, pagerLaunchInfo: NewsArticlePagerLaunchInfo
    ): Intent

    fun getNewsContentIntentByURL(
        context: Context,
        url: String,
        isVideo: Boolean = false
    ): Intent?

    fun getNewsContentIntentByUri(
        context: Context,
        uri: Uri,
        isVideo: Boolean = false
    ): Intent?

    fun getProviderStreamIntentByUUID(
        context: Context, uuid: String, type: String
    ): Intent

    fun getNewsTabIntentByTabId(
        context: Context,
        tabId: String?,
        shouldFallbackDefault: Boolean = true
    ): Intent

    fun getTvLiveScheduleTabIntent(context: Context): Intent

    fun getTvP13NTabIntent(context: Context): Intent

    fun getMyFollowTabIntent(context: Context): Intent

    fun getMySaveTabIntent(context: Context): Intent
}
