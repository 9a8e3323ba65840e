/*
 * A singleton holding the SDK's process-wide setup. init stores the host's config, cookie provider
 * and listeners, builds the article content provider from them, and hands it and the action
 * listener to ArticleUIController as weak references. The fragment getters only forward to
 * ArticleFragment.
 */
package com.valsatec.article

import android.app.Application
import android.content.Context
import com.valsatec.article.core.config.NetworkConfig
import com.valsatec.article.core.datasource.ArticleContentProvider
import com.valsatec.article.core.datasource.remote.article.ArticleRemote
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.fragment.ArticleFragment
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.interfaces.IArticleViewAdsConfigListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.interfaces.ICookieProvider
import java.lang.ref.WeakReference

/**
 * The article SDK's entry point: the host app hands it its network config, cookies and listeners
 * once (at application start), then asks it for an article screen by url or uuid.
 */
object ArticleController {

    /**
     * Readable within the module and written only by init; each stays null until init has run.
     */
    internal var application: Application? = null
        private set
    internal var networkConfig: NetworkConfig? = null
        private set
    internal var cookieProvider: ICookieProvider? = null
        private set
    internal var actionListener: IArticleActionListener? = null
        private set
    internal var articleViewAdsConfigListener: IArticleViewAdsConfigListener? = null
        private set
    /** Held here because ArticleUIController keeps only a weak reference to it. */
    private var articleContentProvider: IArticleContentProvider? = null

    /**
     * Called again, it replaces what an earlier call set.
     */
    fun init(
        context: Context,
        networkConfig: NetworkConfig,
        cookieProvider: ICookieProvider,
        actionListener: IArticleActionListener,
        articleViewAdsConfigListener: IArticleViewAdsConfigListener
    ) {
        // Null when the application context is not an Application, instead of failing the cast.
        application = context.applicationContext as? Application
        this.networkConfig = networkConfig
        this.cookieProvider = cookieProvider
        this.actionListener = actionListener
        this.articleViewAdsConfigListener = articleViewAdsConfigListener
        // Each call builds a new provider, so articles cached by the previous one are no longer
        // used here.
        val contentProvider = ArticleContentProvider(
            ArticleRemote(context.applicationContext, networkConfig.okHttpClient, networkConfig.articleRequestConfig, cookieProvider)
        )
        articleContentProvider = contentProvider
        ArticleUIController.articleViewContentProviderRef = WeakReference(contentProvider)
        // The actionListener field keeps the listener strongly reachable while the UI controller
        // holds it weakly.
        ArticleUIController.articleActionListenerRef = WeakReference(actionListener)
    }

    /**
     * Does not itself check that init has run.
     */
    fun getArticleFragmentByUrl(url: String, articleViewConfigProvider: IArticleViewConfigProvider): ArticleFragment =
        ArticleFragment.newInstanceForUrl(url, articleViewConfigProvider)

    fun getArticleFragmentByUUID(uuid: String, articleViewConfigProvider: IArticleViewConfigProvider): ArticleFragment =
        ArticleFragment.newInstanceForUUID(uuid, articleViewConfigProvider)
}
