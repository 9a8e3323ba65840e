package com.valsatec.article.ui.interfaces

import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo

/** The host's say over the ads of each article. */
interface IArticleViewAdsConfigListener {
    /** The ad switches for [articleContent]; the host may change [adsConfigPerArticle] and return it. */
    fun articleViewAdConfigs(adsConfigPerArticle: AdsConfigPerArticle, articleContent: ArticleContent?): AdsConfigPerArticle

    /** The ad slots to place in an article with [numSlots] slots. */
    fun slotsConfig(numSlots: Int): List<SlotInfo>
}
