/*
 * Hosts a Compose byline inside a classic Android view section. The constructor inflates a layout
 * holding a ComposeView and marks the view as a focusable accessibility heading. bind stores the
 * article content and config and then installs the Compose content. Which byline composable is
 * shown depends on the sportsRedesignEnabled flag in the config's feature settings, read when the
 * composition runs. bind must be called before the composition is first drawn, because the content
 * lambda reads the lateinit fields.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkComposeBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.ArticleSportsComposeByLineView
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeComposeByLineView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticlePrestigeBylineView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ArticleSectionView(context, attrs, defStyleAttr) {

    private val binding: ArticleUiSdkComposeBinding

    private lateinit var articleContent: ArticleContent
    private lateinit var articleByLineViewConfig: ArticleViewConfig

    init {
        // Inflating with this as parent attaches the layout's views, including composeHeader,
        // directly to this section.
        binding = ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)

        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        // isAccessibilityHeading exists only from API 28 (P), so older devices skip it and keep
        // just the focusable and importance settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isAccessibilityHeading = true
        }
    }

    override fun bind(
            content: ArticleContent,
            articleViewConfig: ArticleViewConfig,
            articleActionListener: WeakReference<IArticleActionListener>?,
            fragment: Fragment?,
            sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        // Both fields are set before setContent is called, so the lambda never reads an
        // uninitialised lateinit property.
        articleContent = content
        articleByLineViewConfig = articleViewConfig

        setContent(articleActionListener)
    }

    private fun setContent(iArticleActionListener: WeakReference<IArticleActionListener>?) {

        val context = binding.composeHeader.context
        // The composition outlives detach and is disposed only when the view tree's lifecycle
        // owner is destroyed.
        val viewCompositionStrategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        binding.composeHeader.setViewCompositionStrategy(viewCompositionStrategy)
        binding.composeHeader.setContent {
            if (articleByLineViewConfig.featureConfig.sportsRedesignEnabled) {
                ArticleSportsComposeByLineView(articleByLineViewConfig, articleContent,
                        iArticleActionListener)
            } else {
                ArticlePrestigeComposeByLineView(context, articleByLineViewConfig, articleContent,
                        iArticleActionListener)
            }
        }
    }

    /**
     * Drops the current composition each time the section receives onResume.
     */
    override fun onResume() {
        binding.composeHeader.disposeComposition()
    }
}
