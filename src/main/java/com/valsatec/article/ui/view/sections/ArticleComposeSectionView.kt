/*
 * Base class for sections drawn in Compose. It inflates a layout holding one compose view. On
 * every bind it first runs the parent bind, then replaces that view's content with the subclass's
 * Content for the new article. Subclasses only supply Content, and can return early from it to
 * draw nothing.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkComposeBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * A section drawn with Compose: each bind sets [Content] for the bound article and config. The
 * composition ends with the view tree's lifecycle.
 */
abstract class ArticleComposeSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as parent attaches the layout at construction, so the compose view
     * exists before the first bind.
     */
    private val binding = ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)

    @Composable
    protected abstract fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig)

    internal override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        binding.composeHeader.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // Each bind replaces the previous content, so a rebind shows only the newly bound article
        // and config.
        binding.composeHeader.setContent { Content(content, articleViewConfig) }
    }
}
