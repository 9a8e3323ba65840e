package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import com.valsatec.article.ui.viewmodel.ArticleContent

/** The upsell under the article header. */
class ArticleHeaderUpsellContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleModuleContainer(context, "MODULE_TYPE_ARTICLE_HEADER_UPSELL", attrs, defStyleAttr) {

    /** On resume the module shows the article's state again instead of being rebound. */
    fun refreshModuleViewOnResume(content: ArticleContent?) = refreshModuleView(content)
}
