package com.valsatec.article.ui.enums

/** Article elements whose clicks go to IArticleActionListener.onArticleElementClick. */
enum class ActionType {
    COMMENTS_CLICK,
    SHARE_CLICK,
    AUTHOR_CLICK,
    PUBLISHER_CLICK
}
