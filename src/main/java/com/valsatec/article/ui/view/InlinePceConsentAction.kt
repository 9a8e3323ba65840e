/*
 * Shows the view's PCE consent background when isVisible is true and sets it GONE otherwise. The
 * view's binding must already be initialized.
 */
package com.valsatec.article.ui.view

import com.valsatec.article.ui.extensions.toVisibleOrGone
import kotlinx.coroutines.CoroutineScope

class InlinePceConsentAction(
    private val view: ArticleView,
    private val isVisible: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        view.binding.articleUiSdkPceConsentBackground.toVisibleOrGone(isVisible)
    }
}
