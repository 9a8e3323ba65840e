package com.valsatec.article.ui.utils

import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.valsatec.article.ui.yconfig.ArticleUIYConfigManager

internal object InArticleModulePlacementUtils {

    /**
     * Returns a list of [ArticleModule], which represents feature placement inside the article body.
     * */
    fun getInArticleModules(featureConfig: FeatureConfig): List<ArticleModule?> {
        // The override is written to the shared manager before each lookup so the result reflects
        // this featureConfig, and it stays set afterwards.
        ArticleUIYConfigManager.overrideConfig = featureConfig.overrideConfig
        return ArticleUIYConfigManager.getInArticleModules(featureConfig.inArticleModulePlacementConfig.modules)
    }

    /**
     * Determines whether rubix feature is enabled.
     * */
    fun isRubixEnabled(featureConfig: FeatureConfig): Boolean {
        // Same override assignment as above, applied before the enabled check.
        ArticleUIYConfigManager.overrideConfig = featureConfig.overrideConfig
        return ArticleUIYConfigManager.isRubixEnabled(featureConfig.inArticleModulePlacementConfig.enabled)
    }
}
