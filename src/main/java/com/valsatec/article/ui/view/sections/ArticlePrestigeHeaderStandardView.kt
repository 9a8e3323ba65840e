/*
 * Renders the standard article header in Compose inside a view section, switching to a sports
 * variant when sportsRedesignEnabled is set in the config's feature settings. bind stores content
 * and config into lateinit fields and then calls setContent. setContent configures the ComposeView
 * and installs a lambda that reads those fields when it composes. Unlike the other header
 * sections, the composition here is released when the view detaches from its window or leaves a
 * pooling container.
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
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeComposeHeaderStandardView
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeSportsComposeHeaderView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticlePrestigeHeaderStandardView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

	private val binding = ArticleUiSdkComposeBinding.inflate(
		LayoutInflater.from(context)
						, this)
	private lateinit var articleHeaderContent: ArticleContent
	private lateinit var articleHeaderViewConfig: ArticleViewConfig

	init {
		isFocusable = true
		importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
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
		articleHeaderContent = content
		articleHeaderViewConfig = articleViewConfig
		setContent(articleActionListener)
	}

	private fun setContent(iArticleActionListener: WeakReference<IArticleActionListener>?) {
		// This strategy disposes on window detach, or when a pooling container such as a
		// RecyclerView releases the view, instead of waiting for lifecycle destruction.
		val viewCompositionStrategy =
			ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
		binding.composeHeader.setViewCompositionStrategy(viewCompositionStrategy)
		// Zeroes any padding on composeHeader so the composable draws edge to edge within it.
		binding.composeHeader.setPaddingRelative(0, 0, 0, 0)
		binding.composeHeader.setContent {
			if (articleHeaderViewConfig.featureConfig.sportsRedesignEnabled) {
				// articleViewConfig is not a parameter of setContent, so this name resolves to the
				// section's member rather than to articleHeaderViewConfig.
				ArticlePrestigeSportsComposeHeaderView(
					content = articleHeaderContent,
					iArticleActionListener = iArticleActionListener,
					articleViewConfig = articleViewConfig
				)
			} else {
				ArticlePrestigeComposeHeaderStandardView(
					articleHeaderContent,
					iArticleActionListener,
					articleViewConfig = articleViewConfig
				)
			}
		}
	}

	override fun onResume() {
		binding.composeHeader.disposeComposition()
	}
}
