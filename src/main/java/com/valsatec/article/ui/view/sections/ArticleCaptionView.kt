/*
 * Draws the caption under the header image by passing the bound article and the config's feature
 * settings to a shared caption composable. The section keeps no state of its own.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.view.sections.compose.ArticleComposeCaptionView
import com.valsatec.article.ui.viewmodel.ArticleContent

/** The caption under the article's header image. */
class ArticleCaptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleComposeSectionView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        ArticleComposeCaptionView(content, articleViewConfig.featureConfig)
    }
}
