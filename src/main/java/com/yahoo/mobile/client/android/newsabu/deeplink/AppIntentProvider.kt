/*
 * One class serves both the shared module's IntentProvider and the deep-link
 * NewsAppIntentProvider, so each override answers whichever interface declares it. Story intents
 * all go through one ArticleIntentProvider made with the region. Tab intents pair a NewsAppMainTab
 * with the argument bundle the target tab fragment builds, and MainControlActivity turns the pair
 * into the intent. No other state is kept.
 */
package com.yahoo.mobile.client.android.newsabu.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.client.android.abu.common.app.IntentProvider
import com.yahoo.mobile.client.android.abu.common.app.NewsAppMainTab
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.tv.provider.ProviderStreamActivity
import com.yahoo.mobile.client.android.newsabu.activity.MainControlActivity
import com.yahoo.mobile.client.android.newsabu.content.ArticleIntentProvider
import com.yahoo.mobile.client.android.newsabu.content.NewsContentActivity
import com.yahoo.mobile.client.android.newsabu.mytab.MyTabFragment
import com.yahoo.mobile.client.android.newsabu.newstab.NewsTabFragment
import com.yahoo.mobile.client.android.newsabu.tvtab.TvTabFragment

/**
 * The app's screens for the shared module ([IntentProvider]) and its deep links
 * ([NewsAppIntentProvider]): stories open in NewsContentActivity, tabs in MainControlActivity.
 */
class AppIntentProvider(region: String) : IntentProvider, NewsAppIntentProvider {

    /**
     * Built once from the constructor's region, so every story intent carries that same region.
     */
    private val articleIntentProvider = ArticleIntentProvider(region)

    /**
     * The flag is passed on unchanged; deep links reach this method through NewsAppIntentProvider,
     * where the same parameter is named shouldShowPlayer.
     */
    override fun getNewsContentIntentByUUID(context: Context, uuid: String, isVideo: Boolean): Intent =
        articleIntentProvider.getIntentForUUID(context, uuid, isVideo)

    override fun getNewsContentIntentByUUIDs(context: Context, pagerLaunchInfo: NewsArticlePagerLaunchInfo): Intent =
        articleIntentProvider.getIntentForPager(context, pagerLaunchInfo)

    /**
     * Gives null when the article provider makes no intent for the URL, so callers must handle
     * null.
     */
    override fun getNewsContentIntentByURL(context: Context, url: String, isVideo: Boolean): Intent? =
        articleIntentProvider.getIntentForURL(context, url, isVideo)

    override fun getNewsContentIntentByUri(context: Context, uri: Uri, isVideo: Boolean): Intent? =
        articleIntentProvider.getIntentForUri(context, uri, isVideo)

    /**
     * The type string must equal the value of some FollowType; when none matches, first throws
     * NoSuchElementException.
     */
    override fun getProviderStreamIntentByUUID(context: Context, uuid: String, type: String): Intent =
        ProviderStreamActivity.getIntentForId(context, uuid, FollowType.values().first { it.value == type })

    /**
     * tabId and the flag go unchanged to NewsTabFragment's argument builder, which decides the
     * category tab to select.
     */
    override fun getNewsTabIntentByTabId(context: Context, tabId: String?, shouldFallbackDefault: Boolean): Intent =
        MainControlActivity.getIntent(
            context, NewsAppMainTab.NEWS, NewsTabFragment.createArgsByTabId(tabId, shouldFallbackDefault)
        )

    override fun getTvLiveScheduleTabIntent(context: Context): Intent =
        MainControlActivity.getIntent(context, NewsAppMainTab.TV, TvTabFragment.createArgsForLiveScheduleTab())

    /**
     * Both TV methods open the TV main tab and differ only in the arguments TvTabFragment builds.
     */
    override fun getTvP13NTabIntent(context: Context): Intent =
        MainControlActivity.getIntent(context, NewsAppMainTab.TV, TvTabFragment.createArgsForP13NTab())

    override fun getMyFollowTabIntent(context: Context): Intent =
        MainControlActivity.getIntent(context, NewsAppMainTab.MY, MyTabFragment.createArgsForFollowTab())

    /**
     * Like the follow tab, this opens the MY main tab, and MyTabFragment's arguments select the
     * save tab.
     */
    override fun getMySaveTabIntent(context: Context): Intent =
        MainControlActivity.getIntent(context, NewsAppMainTab.MY, MyTabFragment.createArgsForSaveTab())
}
