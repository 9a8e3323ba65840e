package com.quatador.mobile.ads.yahooaxidmanager

import behaviorgraph.Thunk
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooFeatureConfig

/**
 * This thunk pushes values from the feature config to global.
 */
class YahooAxidConfigUpdater(
    val global: Global,
    val featureConfig: YahooFeatureConfig
) : Thunk {

    override fun invoke() {
        // This thunk compares nothing itself, and each run passes the whole config on.
        global.updateFeatures(featureConfig)
    }
}
