/*
 * Shows a full-viewport article header built in Compose, hosted in a view section that passes an
 * optional ScrollViewDelegate through to the composable. The delegate comes in through the
 * constructor, which @JvmOverloads expands so the shorter (context), (context, attrs) and
 * (context, attrs, defStyleAttr) forms remain available with a null delegate. bind stores content
 * and config, then installs Compose content. That content chooses between a creator layout and the
 * standard prestige header using ViewUtils.isCreatorContent.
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
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.sections.compose.prestige.ArticleComposeCreatorFullViewPort
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeComposeHeaderFullViewPort
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticlePrestigeHeaderFullViewPort		@JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0,
		private val scrollViewDelegate: ArticleView.ScrollViewDelegate? = null
) : ArticleSectionView(context, attrs, defStyleAttr) {

	/**
	 * The layout is inflated with this as parent during property initialisation, so composeHeader
	 * exists before init and bind run.
	 */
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
			sectionIndex: Int?,
	) {
		super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
		articleHeaderContent = content
		articleHeaderViewConfig = articleViewConfig

		// The composition is disposed when the view tree's lifecycle owner is destroyed, not on
		// detach, so it can survive detaching and reattaching.
		val viewCompositionStrategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
		binding.composeHeader.setViewCompositionStrategy(viewCompositionStrategy)
		binding.composeHeader.setContent {
			// The section's own listener and config properties are used here, not the bind arguments
			if (ViewUtils.isCreatorContent(articleHeaderContent, articleHeaderViewConfig.featureConfig)) {
				ArticleComposeCreatorFullViewPort(articleHeaderContent,scrollViewDelegate,
					this.articleViewConfig
				)
			} else {
				ArticlePrestigeComposeHeaderFullViewPort(articleHeaderContent,
					this.articleActionListener,scrollViewDelegate,
					articleViewConfig =this.articleViewConfig)
			}
		}
	}

	/**
	 * Disposes the composition whenever this section receives onResume.
	 */
	override fun onResume() {
		binding.composeHeader.disposeComposition()
	}
}
