/*
 * Groups the related-stories settings (an on/off flag, an optional network config and a feature
 * config) and offers a Builder whose setters each return the Builder itself, so calls chain before
 * build().
 */
package com.valsatec.android.module.relatedstories.config

import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNetworkConfig
import com.valsatec.android.module.relatedstories.ui.config.RelatedStoriesFeatureConfig

data class RelatedStoriesConfig(
    val enabled: Boolean = false,
    val networkConfig: RelatedStoriesNetworkConfig? = null,
    var featureConfig: RelatedStoriesFeatureConfig = RelatedStoriesFeatureConfig()
) {
    class Builder {
        /**
         * Defaults to true, unlike the constructor default of false, so Builder().build() gives an
         * enabled config while RelatedStoriesConfig() gives a disabled one.
         */
        private var enabled: Boolean = true
        private var networkConfig: RelatedStoriesNetworkConfig? = null
        private var featureConfig: RelatedStoriesFeatureConfig = RelatedStoriesFeatureConfig()

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun networkConfig(networkConfig: RelatedStoriesNetworkConfig) =
            apply { this.networkConfig = networkConfig }

        fun featureConfig(featureConfig: RelatedStoriesFeatureConfig) =
            apply { this.featureConfig = featureConfig }

        fun build() = RelatedStoriesConfig(
            enabled,
            networkConfig,
            featureConfig
        )
    }
}
