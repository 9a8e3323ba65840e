/*
 * Hosts a module view fetched from ModuleProvider by moduleType inside this section. bind builds
 * module tracking params from the config and replaces any earlier module view with a newly fetched
 * one. It binds the article content to that view through IModuleView. It then grows this container
 * so it is at least as tall as the module's measured height, either at once or after the next
 * layout.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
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
 * Section view that hosts the module view provided by [ModuleProvider] for [moduleType].
 */
internal class ClientModuleContainer : ArticleSectionView {

    /**
     * This is the key passed to ModuleProvider. The constructor without a moduleType sets it to an
     * empty string.
     */
    val moduleType: String
    var moduleView: View? = null

    constructor(context: Context, moduleType: String): this(context, null, 0, moduleType)


    constructor(
        context: Context, attrs: AttributeSet?,
        moduleType: String
    ) : this(context, attrs, 0, moduleType)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        moduleType: String
    ) : super(context, attrs, defStyleAttr) {
        this.moduleType = moduleType
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, "")

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        if (this.visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        val builder = ArticleTrackingUtils.getModuleTrackingParams(
            articleViewConfig.additionalTrackingParams
        )
        // Position is one-based: section index 0 becomes "1" and index 4 becomes "5". A null index
        // leaves it unset.
        sectionIndex?.let {
            builder.mPos(it.inc().toString())
        }

        builder.customParam("pstaid", content.uuid)
        builder.customParam("pct", StringUtils.reportedType(content))
        // The previous module view is removed before fetching, so repeated binds never stack
        // children. If the provider returns null or a non-View, moduleView stays null and the
        // section is left empty.
        moduleView?.let { removeView(it) }
        moduleView = ModuleProvider.getModuleView(moduleType, context, null, null,null,null, builder) as? View


        moduleView?.let {
            addView(it, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
            // The module view must implement IModuleView, because this hard cast throws
            // ClassCastException otherwise.
            val moduleInterface = it as IModuleView

            // The second builder is seeded from builder's built params, then position and pct are
            // set again.
            val builder2 = ArticleTrackingUtils.getModuleTrackingParams(
                builder.build()
            )
            sectionIndex?.let {
                builder2.mPos(it.inc().toString())
            }
                builder2.customParam("pct", StringUtils.reportedType(content))
            moduleInterface.bindView(
                data = content,
                eventClickListener = null,
                userFeedbackListener = null,
                moduleNavigationListener = null,
                moduleTrackingParams = builder2
            )
            // Measured heights are current only once this view is laid out with no layout pending;
            // otherwise the check waits for the next layout pass. Height only grows: a 120 px
            // container with a 300 px module gets height 300, while an 80 px module leaves it
            // unchanged.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                if (measuredHeight < it.measuredHeight) {
                    layoutParams = layoutParams.apply {
                        height = it.measuredHeight
                    }
                }
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the resize runs once per bind and
                        // not on every later layout.
                        v.removeOnLayoutChangeListener(this)
                        if (measuredHeight < it.measuredHeight) {
                            layoutParams = layoutParams.apply {
                                height = it.measuredHeight
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
