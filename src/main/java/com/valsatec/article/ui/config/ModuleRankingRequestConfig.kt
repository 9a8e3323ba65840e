/*
 * Holds the settings for requesting a ranked list of modules, built directly or through the
 * Builder. The constructor has no defaults, so the values in its comments apply only when the
 * Builder is used.
 */
package com.valsatec.article.ui.config

data class ModuleRankingRequestConfig(
    val enableModuleRanking: Boolean,
    val featureFlag: String, // default value is "articleKitDemoAllModules"
    val moduleRankingSite: String, // site for requesting the ranked list of modules, default value is "articleKitDemo"
    val moduleRankingEndPoint: String // default value is "Production"
) {

    /**
     * Starts with ranking off and the three strings at their defaults. Each setter returns this
     * Builder through apply so calls chain, and build can be called repeatedly to make separate
     * configs.
     */
    class Builder {
        private var enableModuleRanking: Boolean = false
        private var featureFlag: String = "articleKitDemoAllModules"
        private var moduleRankingSite: String = "articleKitDemo"
        private var moduleRankingEndPoint: String = "Production"

        fun enableModuleRanking(enableModuleRanking: Boolean) = apply { this.enableModuleRanking = enableModuleRanking }
        fun featureFlag(featureFlag: String) = apply { this.featureFlag = featureFlag }
        fun moduleRankingSite(moduleRankingSite: String) = apply { this.moduleRankingSite = moduleRankingSite }
        fun moduleRankingEndPoint(moduleRankingEndPoint: String) = apply { this.moduleRankingEndPoint = moduleRankingEndPoint }

        fun build() = ModuleRankingRequestConfig(enableModuleRanking, featureFlag, moduleRankingSite, moduleRankingEndPoint)
    }
}
