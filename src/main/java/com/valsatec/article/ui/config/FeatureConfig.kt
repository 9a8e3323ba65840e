/*
 * Immutable bundle of the article view switches plus nested configs for video, audio, ads,
 * engagement bar, upsell, X-Ray, polling, module placement, extra modules and the three story
 * blocks. The Builder keeps one instance and replaces it with a copy on each setter call, so calls
 * chain and the last call for a field wins; build hands back whatever instance the chain reached.
 * Fields without a setter, such as the audio, X-Ray and additional stories configs, keep the
 * defaults declared here.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.enums.CustomArticleViewStyle

/**
 * Switches and sub-configs of the article view, set by the host through [Builder].
 */
data class FeatureConfig(
    val backButtonEnabled: Boolean = true,
    val publisherLogosEnabled: Boolean = true,
    val authorImageEnabled: Boolean = true,
    val animationsEnabled: Boolean = false,
    val launchAnimationEnabled: Boolean = false,
    val dismissAnimationEnabled: Boolean = false,
    val engagementBarAnimationEnabled: Boolean = false,
    val showCarouselView: Boolean = false,
    val commentsEnabled: Boolean = false,
    val commentsHintEnabled: Boolean = false,
    val commentsIconEnabled: Boolean = false,
    val commentsHandledByApp: Boolean = false,
    val format360Enabled: Boolean = false,
    val freezeHtmlEmbedsOnPause: Boolean = false,
    val nextArticleBannerForSwipeEnabled: Boolean = false,
    val overrideConfig: Boolean = false,
    val debugMode: Boolean = false,
    val sportsRedesignEnabled: Boolean = false,
    val composeUIForRelatedStoriesSection: Boolean = false,
    val multiAdsEnabled: Boolean = false,
    val summaryModeEnabled: Boolean = false,
    val prestigeEnabled: Boolean = false,
    val articleCaptionEnabled: Boolean = true,
    val imageDetailEnabled: Boolean = true,
    val articleCreatorContentEnabled: Boolean = false,
    val customViewStyleConfig: Map<CustomArticleViewStyle, Int> = emptyMap(),
    val videoConfig: VideoConfig = VideoConfig(),
    val audioConfig: AudioConfig = AudioConfig(),
    val adsConfig: AdsConfig = AdsConfig(),
    val engagementBarConfig: EngagementBarConfig = EngagementBarConfig(),
    val articleUpsellConfig: ArticleUpsellConfig = ArticleUpsellConfig(),
    val xRayConfig: XRayConfig = XRayConfig(),
    val liveBlogPollConfig: LiveBlogPollConfig? = null,
    val inArticleModulePlacementConfig: InArticleModulePlacementConfig = InArticleModulePlacementConfig(),
    val extraModulesConfig: ExtraModulesConfig? = null,
    val readMoreStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig(),
    val recirculationStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig(),
    val additionalStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig()
) {
    // Starting from FeatureConfig() means an unset field equals the constructor default, for
    // example backButtonEnabled true and commentsEnabled false.
    class Builder {
        private var config = FeatureConfig()

        fun backButtonEnabled(enabled: Boolean) = apply { config = config.copy(backButtonEnabled = enabled) }
        fun publisherLogosEnabled(enabled: Boolean) = apply { config = config.copy(publisherLogosEnabled = enabled) }
        fun authorImageEnabled(enabled: Boolean) = apply { config = config.copy(authorImageEnabled = enabled) }
        /**
         * Only animationsEnabled changes; the launch, dismiss and engagement bar animation flags
         * are separate fields with no setter here.
         */
        fun animationsEnabled(enabled: Boolean) = apply { config = config.copy(animationsEnabled = enabled) }
        fun showCarouselView(enabled: Boolean) = apply { config = config.copy(showCarouselView = enabled) }
        /**
         * Comment hint, icon and app handling are set independently; turning comments on does not
         * set the other three.
         */
        fun commentsEnabled(enabled: Boolean) = apply { config = config.copy(commentsEnabled = enabled) }
        fun commentsHintEnabled(enabled: Boolean) = apply { config = config.copy(commentsHintEnabled = enabled) }
        fun commentsIconEnabled(enabled: Boolean) = apply { config = config.copy(commentsIconEnabled = enabled) }
        fun commentsHandledByApp(enabled: Boolean) = apply { config = config.copy(commentsHandledByApp = enabled) }
        fun format360Enabled(enabled: Boolean) = apply { config = config.copy(format360Enabled = enabled) }
        /**
         * The whole nested config is replaced, so a VideoConfig built elsewhere overrides every
         * video default at once; the same holds for the ads and story configs below.
         */
        fun videoConfig(videoConfig: VideoConfig) = apply { config = config.copy(videoConfig = videoConfig) }
        fun freezeHtmlEmbedsOnPause(enabled: Boolean) = apply { config = config.copy(freezeHtmlEmbedsOnPause = enabled) }
        fun nextArticleBannerForSwipeEnabled(enabled: Boolean) = apply { config = config.copy(nextArticleBannerForSwipeEnabled = enabled) }
        fun adsConfig(adsConfig: AdsConfig) = apply { config = config.copy(adsConfig = adsConfig) }
        /** A null config keeps the default engagement bar. */
        fun engagementBarConfig(engagementBarConfig: EngagementBarConfig?) =
            apply { engagementBarConfig?.let { config = config.copy(engagementBarConfig = it) } }
        /**
         * RelatedStoriesConfig() defaults to disabled, so this block stays off unless a config
         * with enabled true is passed; a RelatedStoriesConfig.Builder that never calls enabled
         * yields true.
         */
        fun readMoreStoriesConfig(storiesConfig: RelatedStoriesConfig) = apply { config = config.copy(readMoreStoriesConfig = storiesConfig) }
        fun recirculationStoriesConfig(storiesConfig: RelatedStoriesConfig) = apply { config = config.copy(recirculationStoriesConfig = storiesConfig) }
        /**
         * Unlike engagementBarConfig, null is stored here, clearing any earlier value.
         */
        fun extraModulesConfig(extraModulesConfig: ExtraModulesConfig?) = apply { config = config.copy(extraModulesConfig = extraModulesConfig) }
        fun overrideConfig(overrideConfig: Boolean) = apply { config = config.copy(overrideConfig = overrideConfig) }
        /**
         * Later setter calls replace the builder's instance rather than change this one, so an
         * earlier build result keeps its values.
         */
        fun build() = config
    }
}
