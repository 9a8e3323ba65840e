package com.valsatec.article.ui.view.sections

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * One section of the article view (header, body, ads, modules). ArticleView adds the sections to
 * its content container, binds each with the article and passes on its lifecycle, font-size and
 * orientation changes; the defaults do nothing beyond keeping what bind received.
 */
abstract class ArticleSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CoroutineScope {

    private val sectionJob = SupervisorJob()

    /** Section work runs on the main thread. */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + sectionJob

    /** The uuid of the bound article. */
    internal var uuid: String? = null

    internal var content: ArticleContent? = null
        private set
    internal var articleViewConfig: ArticleViewConfig? = null
    internal var articleActionListener: WeakReference<IArticleActionListener>? = null
    internal var fragmentRef: WeakReference<Fragment>? = null

    /** The tracking params of the bound config; sections may replace them with their own. */
    internal var additionalTrackingParams: HashMap<String, String> = HashMap()

    fun getContent(): ArticleContent? = content

    fun getArticleViewConfig(): ArticleViewConfig? = articleViewConfig

    internal open fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int? = null
    ) {
        this.content = content
        this.uuid = content.uuid
        this.articleViewConfig = articleViewConfig
        this.articleActionListener = articleActionListener
        this.fragmentRef = fragment?.let { WeakReference(it) }
        this.additionalTrackingParams = articleViewConfig.additionalTrackingParams
    }

    /** New content for the same article, e.g. a refreshed comment count. */
    open fun updateView(content: ArticleContent) {
        this.content = content
    }

    /** [forceRefresh] asks sections that cache what they show to redraw it. */
    open fun updateView(content: ArticleContent, forceRefresh: Boolean) {
        updateView(content)
    }

    /** True when any part of this section is on the screen. */
    fun isVisibleOnScreen(): Boolean {
        if (!isShown) return false
        val rect = Rect()
        return getGlobalVisibleRect(rect) && rect.height() > 0 && rect.width() > 0
    }

    open fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {}

    open fun onReportImpression() {}

    open fun onFontSizeChanged(fontSize: FontSize) {}

    open fun onOrientationChanged() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroyView() {}

    open fun onDestroy() {
        sectionJob.cancel()
    }

    open fun reset() {}
}
