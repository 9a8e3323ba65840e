/*
 * Shows the author description section by hosting the AuthorDescription composable inside a
 * classic section view. bind first stores the content and config in fields. setContent then
 * installs a composable that reads those fields and the weak action listener, and onResume
 * disposes the composition.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkComposeBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.AuthorDescription
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

internal class AuthorDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private val binding: ArticleUiSdkComposeBinding = ArticleUiSdkComposeBinding.inflate(
        LayoutInflater.from(context), this
    )
    /**
     * Both fields are assigned only in bind, before setContent runs. Reading either one before the
     * first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var articleContent: ArticleContent
    private lateinit var articleByLineViewConfig: ArticleViewConfig

    init {
        isFocusable = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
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
        // These assignments must come before setContent, because the composable reads the fields.
        // They are plain fields, not Compose state, so a new value reaches the UI only through the
        // setContent call that each bind makes.
        this.articleContent = content
        this.articleByLineViewConfig = articleViewConfig

        setContent(articleActionListener)
    }

    private fun setContent(articleActionListener: WeakReference<IArticleActionListener>?) {
        binding.composeHeader.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The listener stays wrapped in its WeakReference when handed on, so this call
                // adds no strong reference to it.
                AuthorDescription(
                    articleContent = articleContent,
                    articleActionListener = articleActionListener,
                    articleViewConfig = articleByLineViewConfig
                )
            }
        }
    }

    override fun onResume() {
        binding.composeHeader.apply {
            disposeComposition()
        }
    }
}
