/*
 * Shows an author bio section by hosting a Compose view inside a classic section view. The binding
 * inflates its layout into this view when it is built. bind hands the article content and the
 * config's extra tracking params to ArticleY4CAuthorBioComposeView, and onResume drops that
 * composition again.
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
import com.valsatec.article.ui.databinding.ArticleUiSdkY4cAuthorBioBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.ArticleY4CAuthorBioComposeView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

internal class ArticleY4CAuthorBio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private val binding: ArticleUiSdkY4cAuthorBioBinding = ArticleUiSdkY4cAuthorBioBinding.inflate(
        LayoutInflater.from(context), this
    )

    init {
        isFocusable = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // isAccessibilityHeading exists only from API 28, so older devices get focus and
        // accessibility importance but no heading flag.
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
        val trackingParams = articleViewConfig.additionalTrackingParams

        binding.y4cAuthorBio.apply {
            // The composition is released when the view tree's lifecycle owner is destroyed, not
            // on detach, so it outlives a detach and reattach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ArticleY4CAuthorBioComposeView(
                    content,
                    trackingParams
                )
            }
        }
    }

    override fun onResume() {
        binding.y4cAuthorBio.apply {
            // super is not called here. This throws away the current composition and its state,
            // and the next bind sets the content again.
            disposeComposition()
        }
    }
}
