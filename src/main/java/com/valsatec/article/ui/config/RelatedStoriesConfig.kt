/*
 * Three immutable configs nest: the block config holds a feature config, which holds an ad config.
 * Each has a Builder; the outer one keeps separate fields and constructs the value in build, while
 * the two inner ones keep a whole instance and replace it with a copy per setter. Defaults point
 * at the related stories module's own colors and layouts.
 */
package com.valsatec.article.ui.config

import com.valsatec.android.module.relatedstories.R
import com.valsatec.article.core.config.NetworkConfig
import com.valsatec.article.ui.interfaces.IRelatedStoriesViewDelegate
import com.valsatec.android.module.relatedstories.ui.config.RelatedStoryHeaderTheme

// The view styles are the related stories module's own keys.
typealias RelatedStoriesCustomViewStyle = com.valsatec.android.module.relatedstories.ui.enums.RelatedStoriesCustomViewStyle

/**
 * A related-stories block of the article view (read more, related, additional): whether it shows,
 * where its stories come from and how they look. The constructor defaults to disabled, the
 * Builder to enabled.
 */
data class RelatedStoriesConfig(
    val enabled: Boolean = false,
    val networkConfig: NetworkConfig? = null,
    val featureConfig: RelatedStoriesFeatureConfig = RelatedStoriesFeatureConfig()
) {
    class Builder {
        private var enabled: Boolean = true
        private var networkConfig: NetworkConfig? = null
        private var featureConfig: RelatedStoriesFeatureConfig = RelatedStoriesFeatureConfig()

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun networkConfig(networkConfig: NetworkConfig) = apply { this.networkConfig = networkConfig }
        fun featureConfig(featureConfig: RelatedStoriesFeatureConfig) = apply { this.featureConfig = featureConfig }
        /**
         * Each build creates a new instance from the current fields, so the Builder can be reused
         * after changing one field.
         */
        fun build() = RelatedStoriesConfig(enabled, networkConfig, featureConfig)
    }
}

/**
 * How a related-stories block looks: logos, the ad slots, header and the item views.
 */
data class RelatedStoriesFeatureConfig(
    val publisherLogosEnabled: Boolean = false,
    val adConfig: RelatedStoriesAdConfig = RelatedStoriesAdConfig(),
    val customViewStyle: HashMap<RelatedStoriesCustomViewStyle, Int> = hashMapOf(
        RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR to R.color.related_stories_module_sdk_background,
        RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR to R.color.related_stories_module_sdk_title_decoration_color
    ),
    val customStoryLayoutId: Int = R.layout.related_stories_module_sdk_story_item,
    val viewHeaderLabel: String? = "",
    val viewHeaderIconEnabled: Boolean = true,
    val viewDelegate: IRelatedStoriesViewDelegate? = null,
    val headerDividerRedesign: Boolean = false,
    val sportsCellsRedesign: Boolean = false,
    val headerTheme: RelatedStoryHeaderTheme? = null
) {
    class Builder {
        /**
         * Starting from the default instance brings the two default style colors and the default
         * story layout; no setter changes customViewStyle, customStoryLayoutId, the redesign flags
         * or headerTheme. Because copy is shallow, every copy shares the same customViewStyle
         * HashMap.
         */
        private var config = RelatedStoriesFeatureConfig()

        fun publisherLogosEnabled(enabled: Boolean) = apply { config = config.copy(publisherLogosEnabled = enabled) }
        fun adConfig(adConfig: RelatedStoriesAdConfig) = apply { config = config.copy(adConfig = adConfig) }
        fun viewDelegate(viewDelegate: IRelatedStoriesViewDelegate) = apply { config = config.copy(viewDelegate = viewDelegate) }
        /**
         * An empty string is stored as is; the nullable label can only become null through the
         * constructor.
         */
        fun viewHeaderLabel(viewHeaderLabel: String) = apply { config = config.copy(viewHeaderLabel = viewHeaderLabel) }
        fun viewHeaderIconEnabled(enabled: Boolean) = apply { config = config.copy(viewHeaderIconEnabled = enabled) }
        fun build() = config
    }
}

/**
 * The ads placed between related stories: the first at [position], then one after every
 * [frequency] stories.
 */
data class RelatedStoriesAdConfig(
    val enabled: Boolean = false,
    val unitName: String = "",
    val position: Int = 3,
    val frequency: Int = 1,
    val refreshEnabled: Boolean = true,
    val taboolaAdEnabled: Boolean = false,
    val customAdLayoutId: Int = R.layout.related_stories_module_sdk_story_ad
) {
    /**
     * Unlike the other builders here, this one has a setter for every field.
     */
    class Builder {
        /**
         * Defaults keep ads off with an empty unit name, position 3 and frequency 1, with refresh
         * on.
         */
        private var config = RelatedStoriesAdConfig()

        fun enabled(enabled: Boolean) = apply { config = config.copy(enabled = enabled) }
        fun unitName(unitName: String) = apply { config = config.copy(unitName = unitName) }
        /**
         * Position and frequency are stored without bounds checks, so zero or negative values pass
         * through unchanged.
         */
        fun position(position: Int) = apply { config = config.copy(position = position) }
        fun frequency(frequency: Int) = apply { config = config.copy(frequency = frequency) }
        fun refreshEnabled(enabled: Boolean) = apply { config = config.copy(refreshEnabled = enabled) }
        fun taboolaAdEnabled(enabled: Boolean) = apply { config = config.copy(taboolaAdEnabled = enabled) }
        /**
         * The default ad layout comes from the related stories module's resources; a custom id
         * replaces it.
         */
        fun customAdLayoutId(layoutId: Int) = apply { config = config.copy(customAdLayoutId = layoutId) }
        fun build() = config
    }
}
