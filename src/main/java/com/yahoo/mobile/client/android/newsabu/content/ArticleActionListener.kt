/*
 * Handles callbacks from the article UI, sending some to app-side helpers and the rest to the
 * default implementations of IArticleActionListener. Comment and share clicks, and engagement-bar
 * custom items, go to EngagementBarHelper first. For custom items, the default runs only when the
 * helper reports it did not handle the item. Related story and video clicks are logged through
 * ArticleYi13nLogger, then open the article pager at the clicked index through
 * ArticleIntentProvider. Link clicks give the app's deep-link handler the first chance.
 */
package com.yahoo.mobile.client.android.newsabu.content

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope

import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.notifications.ModuleNotificationAccessState
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.client.android.abu.common.utils.PrivacyUtils
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.EngagementBarHelper

internal class ArticleActionListener(
    private val intentProvider: ArticleIntentProvider,
    private val engagementBarHelper: EngagementBarHelper,
    private val articleYi13nLogger: ArticleYi13nLogger
) : IArticleActionListener {

    /**
     * The when is an expression over the enum, so it must stay exhaustive: a new ActionType
     * constant will not compile until it gets a branch here. Comment and share clicks return what
     * EngagementBarHelper reports; author and publisher clicks always return false.
     */
    override fun onArticleElementClick(
        actionType: ActionType,
        content: ArticleContent,
        context: Context,
        trackingParams: Map<String, String>?
    ) = when (actionType) {
        ActionType.COMMENTS_CLICK -> engagementBarHelper.onCommentButtonClicked(content, context)
        ActionType.SHARE_CLICK -> engagementBarHelper.onShareButtonClicked(content, context)
        ActionType.AUTHOR_CLICK,
        ActionType.PUBLISHER_CLICK -> false
    }

    override fun onPCEConsentLinkClicked(context: Context) {
        PrivacyUtils.launchPCEConsent()
    }

    override fun onRecirculationStoryClick(
        position: Int,
        uuids: List<String>,
        context: Context,
        trackingParams: Map<String, String>?
    ) {
        // Logging happens before the activity starts. The pager gets the whole uuids list with
        // position as its start index, so position 2 starts on the third UUID; isVideo false opens
        // these as stories.
        logRelatedContentClick(position, context)
        context.startActivity(intentProvider.getIntentForPager(
            context = context,
            pagerLaunchInfo = NewsArticlePagerLaunchInfo(
                uuidList = uuids,
                index = position,
                isVideo = false
            )
        ))
    }

    override fun onRecirculationVideoClick(
        position: Int,
        uuids: List<String>,
        context: Context,
        trackingParams: Map<String, String>?
    ) {
        // Same flow as the story click, but isVideo is true for the pager.
        logRelatedContentClick(position, context)
        context.startActivity(intentProvider.getIntentForPager(
            context = context,
            pagerLaunchInfo = NewsArticlePagerLaunchInfo(
                uuidList = uuids,
                index = position,
                isVideo = true
            )
        ))
    }

    override suspend fun onArticleLinkClick(
        url: String,
        content: ArticleContent,
        context: Context,
        trackingParams: Map<String, String>?,
        isValidArticleUrl: Boolean?
    ): Boolean? {
        // If the deep-link handler takes the URL, return true at once and skip the default
        // handling; otherwise the default's nullable result is passed back unchanged.
        if (CommonModule.app.handleDeepLink(context, url)) {
            return true
        }

        return super.onArticleLinkClick(url, content, context, trackingParams, isValidArticleUrl)
    }

    /**
     * The logger receives a one-based position, so position 0 is logged as 1, along with the
     * localized article_ui_sdk_more_articles string.
     */
    private fun logRelatedContentClick(position: Int, context: Context) {
        articleYi13nLogger.logRelatedContentClick(
            position + 1,
            context.getString(R.string.article_ui_sdk_more_articles))
    }

    /**
     * This override and the later ones that only call super keep the interface defaults unchanged
     * and add no behavior of their own.
     */
    override fun onAudioProgressChanged(progress: Int, content: ArticleContent, context: Context) {
        super.onAudioProgressChanged(progress, content, context)
    }

    override fun onEngagementBarCustomItemClicked(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent,
        trackingParams: Map<String, String>
    ) {
        // A true result from EngagementBarHelper means it consumed the item. Only on false does
        // the default run, and only the default receives trackingParams.
        if (!engagementBarHelper.onEngagementBarCustomItemClicked(customItemId, customItem, content)) {
            super.onEngagementBarCustomItemClicked(customItemId, customItem, content, trackingParams)
        }
    }

    override fun onEngagementBarCustomItemShown(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent,
        trackingParams: Map<String, String>,
        scope: LifecycleCoroutineScope?
    ) {
        // Same fallback rule as the click; trackingParams and scope reach only the default, not
        // the helper.
        if (!engagementBarHelper.onEngagementBarCustomItemShown(customItemId, customItem, content)) {
            super.onEngagementBarCustomItemShown(
                customItemId, customItem, content, trackingParams, scope)
        }
    }

    override fun onEngagementBarCustomTextShown(
        customItemId: String,
        customItem: TextView,
        content: ArticleContent,
        scope: LifecycleCoroutineScope?
    ) {
        // Unlike the image callbacks, the helper receives the coroutine scope here. It still falls
        // back to the default when it returns false.
        if (!engagementBarHelper.onEngagementBarCustomTextShown(customItemId, customItem, content, scope)) {
            super.onEngagementBarCustomTextShown(customItemId, customItem, content, scope)
        }
    }

    override fun onVideoClicked(
        content: ArticleContent,
        context: Context,
        videoPlayer: PlayerView?,
        trackingParams: Map<String, String>?): Boolean {
        return super.onVideoClicked(content, context, videoPlayer, trackingParams)
    }

    override fun onGoAdFreeOptionSelected(context: Context) {
        super.onGoAdFreeOptionSelected(context)
    }
    override fun onModuleEvent(info: IModuleEventInfo) {
        super.onModuleEvent(info)
    }

    override fun onModuleActionEvent(info: IModuleEventInfo): Boolean {
        return super.onModuleActionEvent(info)
    }

    /**
     * Suspends and passes the default's nullable result back unchanged.
     */
    override suspend fun onXRayEntityClicked(entity: ArticleXRayEntity, elementPosition: Int, context: Context, trackingParams: Map<String, String>?): Boolean? {
        return super.onXRayEntityClicked(entity, elementPosition, context, trackingParams)
    }

    override fun canShowOnBoardingView(info: IModuleEventInfo): Boolean {
        return super.canShowOnBoardingView(info)
    }

    override suspend fun getNotificationAccessState(info: IModuleEventInfo): ModuleNotificationAccessState? {
        return super.getNotificationAccessState(info)
    }

    override fun onArticleViewScrolled(position: Int, content: ArticleContent, context: Context) {
        super.onArticleViewScrolled(position, content, context)
    }

    override fun onVideoDocked(content: ArticleContent, context: Context, videoPlayer: PlayerView?, trackingParams: Map<String, String>?, dockHeightRatio: Float) {
        super.onVideoDocked(content, context, videoPlayer, trackingParams, dockHeightRatio)
    }
}
