package com.valsatec.article.ui.viewmodel

import com.valsatec.article.ui.config.NotificationUpsellModuleConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.module.settings.SettingsInfo
import org.json.JSONObject

/**
 * One article as the article view shows it.
 */
data class ArticleContent(
    val uuid: String = "",
    val requestId: String? = null,
    val type: ArticleType = ArticleType.STORY,
    val title: String? = null,
    val link: String? = null,
    val previewUrl: String? = null,
    var postUuid: String? = null,
    val videoUuid: String? = null,
    val image: ArticleImage? = null,
    val publisher: String? = null,
    val publisherId: String? = null,
    val publisherLogo: PublisherImage? = null,
    val publisherImage: PublisherImage? = null,
    val publisherDarkImage: PublisherImage? = null,
    /** Seconds since the epoch. */
    val publishedAt: Long = 0L,
    val presentation: String? = null,
    val heroModule: HeroModule? = null,
    val commerceArticleType: String? = null,
    val isCreatorContent: Boolean = false,
    val isLive: Boolean = false,
    val isHosted: Boolean = false,
    val commentsAllowed: Boolean = false,
    val format360: Boolean = false,
    val adMeta: JSONObject? = null,
    val hideAdTypes: List<String> = emptyList(),
    val slots: List<SlotInfo> = emptyList(),
    val audios: List<Audio> = emptyList(),
    val summaries: List<String> = emptyList(),
    val recirculationStories: List<ArticleContent> = emptyList(),
    val readMoreListId: String? = null,
    val notificationsUpSellInfo: SettingsInfo? = null,
    var notificationsModuleData: NotificationUpsellModuleConfig? = null,
    var slideshowImages: SlideshowImages? = null,
    var entities: List<ArticleXRayEntity>? = null,
    /** The article's body markup (CaaS html); the body web view shows it with [link] as base url. */
    val body: String? = null
) {
    fun is360() = format360

    /** A publisher image; [resolutions] holds its sizes by tag. */
    data class PublisherImage(val url: String? = null, val resolutions: List<Resolution> = emptyList())

    data class Resolution(val tag: String? = null, val url: String? = null)

    /** The lead module of the article page, e.g. type "full_viewport". */
    data class HeroModule(val type: String? = null)

    data class Audio(val id: String = "")
}
