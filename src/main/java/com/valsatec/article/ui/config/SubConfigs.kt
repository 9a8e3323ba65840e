package com.valsatec.article.ui.config

import com.valsatec.article.ui.viewmodel.ArticleModule

/** Upsell placements in the article: header, engagement bar and the notification module. */
data class ArticleUpsellConfig(
    val headerUpsellEnabled: Boolean = false,
    val engagementBarUpsellEnabled: Boolean = false,
    val notificationUpsellModuleConfig: NotificationUpsellModuleConfig = NotificationUpsellModuleConfig()
)

/** The X-Ray (entities) section. */
data class XRayConfig(val enabled: Boolean = false)

/** Refreshing of live blog articles. */
data class LiveBlogPollConfig(val isPollingEnabled: Boolean = false)

/** Modules placed inside the article body; the remote config can override them. */
data class InArticleModulePlacementConfig(
    val enabled: Boolean = false,
    val modules: List<ArticleModule?> = emptyList()
)
