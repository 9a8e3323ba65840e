package com.valsatec.article.ui.view.rubix

import android.content.Context
import android.util.AttributeSet
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.sections.IArticleWebViewHost
import java.lang.ref.WeakReference

/**
 * The article view for rubix pages: native module views float over the html slots of the
 * article's web view; [floatingModuleMgr] keeps the size of each module.
 */
open class ArticleViewWithFloatingModules @JvmOverloads constructor(
    context: Context,
    articleViewConfig: ArticleViewConfig = ArticleViewConfig(),
    articleActionListener: WeakReference<IArticleActionListener>? = null,
    cookieProvider: WeakReference<ICookieProvider>? = null,
    articleEventListener: WeakReference<IArticleEventListener>? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ArticleView(
    context, articleViewConfig, articleActionListener, cookieProvider, articleEventListener, attrs, defStyleAttr, defStyleRes
) {

    val floatingModuleMgr = FloatingModuleManager()

    /** The web view host of a floating-modules article view; [hostRef] names that view. */
    interface ArticleWebViewHost : IArticleWebViewHost {
        val hostRef: WeakReference<ArticleViewWithFloatingModules>
    }
}
