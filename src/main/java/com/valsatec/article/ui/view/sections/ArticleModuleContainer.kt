/*
 * Hosts one module view from the module provider inside an article section. The first bind builds
 * the module with tracking parameters for this article and its position, then adds its view at
 * full width. Later binds only refresh the existing module with the new content. The container is
 * VISIBLE only while a module exists. Destroy tears the module down, so the next bind builds a new
 * one.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * A section showing the module of [moduleType] (an upsell, stock tickers) for the article. The
 * container stays GONE while no module handles the article; module events go to the host's action
 * listener.
 */
abstract class ArticleModuleContainer @JvmOverloads constructor(
    context: Context,
    private val moduleType: String,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private var moduleView: IModuleView? = null

    init {
        visibility = View.GONE
    }

    fun moduleViewIsAvailable(): Boolean = moduleView != null

    internal override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        if (moduleView == null) {
            val params = ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams).apply {
                // Position is one-based: section index 0 is reported as "1". A null index leaves
                // the position unset.
                sectionIndex?.let { mPos((it + 1).toString()) }
                customParam("pstaid", content.uuid)
                customParam("pct", StringUtils.reportedType(content))
            }
            // If the provider returns null, moduleView stays null. The section stays GONE, and the
            // next bind tries to create the module again.
            moduleView = ModuleProvider.getModuleView(
                moduleType,
                context,
                content,
                moduleActionListener = articleActionListener?.get(),
                moduleTrackingParameters = params
            )
            moduleView?.getView()?.let {
                addView(it, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ))
            }
        } else {
            // Refreshing reuses the module, so its tracking parameters keep the article and
            // position from the bind that created it.
            moduleView?.refreshView(REFRESH_CONTEXT, content, null)
        }
        visibility = if (moduleView != null) View.VISIBLE else View.GONE
    }

    /** Asks the module to show the article's current state, e.g. after the user subscribed. */
    fun refreshModuleView(content: ArticleContent?) {
        // Null content is ignored, and so is any call made before a module exists.
        content ?: return
        moduleView?.refreshView(REFRESH_CONTEXT, content, null)
    }

    /** True while the module shows nothing (it folded itself away). */
    fun isCollapsed(): Boolean = moduleView?.getView()?.let { it.visibility != View.VISIBLE || it.height == 0 } ?: true

    override fun onDestroy() {
        // Clearing the field makes a later bind create a fresh module instead of refreshing the
        // destroyed one.
        moduleView?.onDestroy()
        moduleView = null
    }

    companion object {
        private const val REFRESH_CONTEXT = "MODULE_VIEW_REFRESH"
    }
}
