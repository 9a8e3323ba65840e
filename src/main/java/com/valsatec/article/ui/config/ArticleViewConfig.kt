package com.valsatec.article.ui.config

/**
 * What the host hands an article view: its feature switches and the tracking params added to every event.
 */
data class ArticleViewConfig(
    val featureConfig: FeatureConfig = FeatureConfig(),
    val additionalTrackingParams: HashMap<String, String> = HashMap()
) {
    class Builder {
        private var featureConfig = FeatureConfig()
        private var additionalTrackingParams = HashMap<String, String>()

        fun featureConfig(featureConfig: FeatureConfig) = apply { this.featureConfig = featureConfig }
        fun build() = ArticleViewConfig(featureConfig, additionalTrackingParams)
    }
}
