/*
 * Deferred ad setup. When run, it logs a debug timing mark, then asks the ad view to set up its
 * placement from the feature config and content.
 */
package com.valsatec.article.ui.view.sections

import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent

class MideMexAdInitializer(
    private val adView: ArticleMideMexAdView,
    private val featureConfig: FeatureConfig,
    private val content: ArticleContent,
) : Runnable {

    override fun run() {
        ViewUtils.logDebug("ViewLoadTime", "SM Ads init")
        adView.initAdPlacement(featureConfig, content)
    }
}
