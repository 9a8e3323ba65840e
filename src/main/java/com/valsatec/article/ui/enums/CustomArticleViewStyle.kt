package com.valsatec.article.ui.enums

/** Keys of FeatureConfig.customViewStyleConfig; each maps to a resource id. */
enum class CustomArticleViewStyle {
    ARTICLE_VIEW_BACKGROUND_COLOR
}
