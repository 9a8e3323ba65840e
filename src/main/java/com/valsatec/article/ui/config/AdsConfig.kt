/*
 * Holds the ad switches and ad unit names as one immutable value; the nested Builder starts from a
 * config with every switch off and every unit name empty, and each setter swaps in a modified
 * copy, so build returns the state reached after the last call.
 */
package com.valsatec.article.ui.config

/**
 * Ad placements of the article view and their ad units.
 */
data class AdsConfig(
    val adsEnabled: Boolean = false,
    val refreshAdsEnabled: Boolean = false,
    val pencilAdEnabled: Boolean = false,
    val pencilAdUnitName: String = "",
    val mideMexAdEnabled: Boolean = false,
    val mideMexAdUnitName: String = "",
    val taboolaAdEnabled: Boolean = false,
    val gamAdEnabled: Boolean = false,
    val gamAdUnitName: String = "",
    val externalArticleWaterfallAd: Boolean = false,
    val waterfallAdEnabled: Boolean = false,
    val waterfallAdUnitName: String = ""
) {
    /**
     * Only the first seven fields have setters here; the GAM, waterfall and external waterfall
     * fields keep their defaults when a config is built this way.
     */
    class Builder {
        private var config = AdsConfig()

        fun adsEnabled(enabled: Boolean) = apply { config = config.copy(adsEnabled = enabled) }
        fun refreshAdsEnabled(enabled: Boolean) = apply { config = config.copy(refreshAdsEnabled = enabled) }
        fun pencilAdEnabled(enabled: Boolean) = apply { config = config.copy(pencilAdEnabled = enabled) }
        fun pencilAdUnitName(unitName: String) = apply { config = config.copy(pencilAdUnitName = unitName) }
        fun mideMexAdEnabled(enabled: Boolean) = apply { config = config.copy(mideMexAdEnabled = enabled) }
        fun mideMexAdUnitName(unitName: String) = apply { config = config.copy(mideMexAdUnitName = unitName) }
        fun taboolaAdsEnabled(enabled: Boolean) = apply { config = config.copy(taboolaAdEnabled = enabled) }
        fun build() = config
    }
}
