package com.valsatec.article.ui.interfaces

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity

/**
 * The host app's handler of what the user does in an article view. Every callback has a default,
 * so a host overrides only what it handles: a false or null result leaves the event to the
 * article view's own handling.
 */
interface IArticleActionListener : IModuleViewActionListener {

    /** True when the host handled the click on the article element. */
    fun onArticleElementClick(
        actionType: ActionType,
        content: ArticleContent,
        context: Context,
        trackingParams: Map<String, String>? = null
    ): Boolean = false

    fun onPCEConsentLinkClicked(context: Context) {}

    fun onRecirculationStoryClick(
        position: Int,
        uuids: List<String>,
        context: Context,
        trackingParams: Map<String, String>? = null
    ) {}

    fun onRecirculationVideoClick(
        position: Int,
        uuids: List<String>,
        context: Context,
        trackingParams: Map<String, String>? = null
    ) {}

    /** True when the host opened the link; null leaves it to the article view. */
    suspend fun onArticleLinkClick(
        url: String,
        content: ArticleContent,
        context: Context,
        trackingParams: Map<String, String>? = null,
        isValidArticleUrl: Boolean? = null
    ): Boolean? = null

    fun onAudioProgressChanged(progress: Int, content: ArticleContent, context: Context) {}

    fun onEngagementBarCustomItemClicked(
        id: String,
        view: ImageView,
        data: ArticleContent,
        additionalTrackingParams: Map<String, String>
    ) {}

    fun onEngagementBarCustomItemShown(
        id: String,
        view: ImageView,
        data: ArticleContent,
        additionalTrackingParams: Map<String, String>,
        scope: LifecycleCoroutineScope? = null
    ) {}

    fun onEngagementBarCustomTextShown(
        id: String,
        view: TextView,
        data: ArticleContent,
        scope: LifecycleCoroutineScope? = null
    ) {}

    /** True when the host handled the tap on the video; false lets the player handle it. */
    fun onVideoClicked(
        content: ArticleContent,
        context: Context,
        videoPlayer: PlayerView?,
        trackingParams: Map<String, String>? = null
    ): Boolean = false

    fun onGoAdFreeOptionSelected(context: Context) {}

    /** True when the host opened the entity; null leaves it to the article view. */
    suspend fun onXRayEntityClicked(
        entity: ArticleXRayEntity,
        elementPosition: Int,
        context: Context,
        trackingParams: Map<String, String>? = null
    ): Boolean? = null

    /** [position] is the percent of the article body read. */
    fun onArticleViewScrolled(position: Int, content: ArticleContent, context: Context) {}

    fun onVideoDocked(
        content: ArticleContent,
        context: Context,
        videoPlayer: PlayerView?,
        trackingParams: Map<String, String>? = null,
        aspectRatio: Float
    ) {}
}
