package com.valsatec.article.ui.utils

import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * Strings the article view reports in its tracking events, and text clean-up.
 */
object StringUtils {

    /** The article's type as tracking names it; a missing article counts as a story. */
    fun reportedType(content: ArticleContent?): String = when (content?.type) {
        ArticleType.VIDEO -> "video"
        ArticleType.SLIDE_SHOW -> "slideshow"
        ArticleType.WEBPAGE -> "webpage"
        ArticleType.OFFNET -> "offnet"
        else -> "story"
    }

    /** The article's page kind: creator content, prestige presentation or standard. */
    fun reportedContentType(content: ArticleContent?): String = when {
        content?.isCreatorContent == true -> "creator"
        ViewUtils.isContentPrestige(content) -> "prestige"
        else -> "standard"
    }

    /** The licence (content partner) id of the article: its publisher's id. */
    fun contentLicenseId(content: ArticleContent?): String? = content?.publisherId

    fun unescapeHtml4(input: String): String? =
        com.valsatec.android.module.relatedstories.ui.utils.StringUtils.unescapeHtml4(input)
}
