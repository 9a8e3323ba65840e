package com.valsatec.article.ui

import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import java.lang.ref.WeakReference

/**
 * Holds what the host app hands to the article UI screens that it does not create itself.
 */
object ArticleUIController {
    var articleViewContentProviderRef: WeakReference<IArticleContentProvider> = WeakReference(null)
    var articleActionListenerRef: WeakReference<IArticleActionListener> = WeakReference(null)
}
