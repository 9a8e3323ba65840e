/*
 * Immutable set of host modules with three nullable slots, each null by default.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.viewmodel.ArticleModule

/**
 * The host's own modules and where the article view inserts them.
 */
data class ExtraModulesConfig(
    val inHeaderModule: ArticleModule? = null,
    val afterBodyModules: List<ArticleModule>? = null,
    val afterAdModules: List<ArticleModule>? = null
) {
    /**
     * Setters overwrite, so calling one twice keeps the last value.
     */
    class Builder {
        private var inHeaderModule: ArticleModule? = null
        private var afterBodyModules: List<ArticleModule>? = null

        fun inHeaderModule(module: ArticleModule) = apply { inHeaderModule = module }
        fun afterBodyModules(modules: List<ArticleModule>) = apply { afterBodyModules = modules }
        /**
         * Only two slots have Builder setters, so afterAdModules is always null when built through
         * it.
         */
        fun build() = ExtraModulesConfig(inHeaderModule, afterBodyModules)
    }
}
