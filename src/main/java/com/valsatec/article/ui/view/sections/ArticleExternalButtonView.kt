/*
 * Adds a full-width outlined button under an off-network article that opens the article's link. A
 * tap first offers the link to the host's action listener, inside the view tree lifecycle's
 * coroutine scope. The section starts a browser intent itself only if the listener is missing or
 * does not handle the link. With no lifecycle owner, the browser opens straight away.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.launch

/**
 * Under the body of an off-network article: a button that opens the full article on the
 * publisher's site, through the host's link handling first.
 */
class ArticleExternalButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleComposeSectionView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        // Nothing is drawn when the link is missing or blank, or when the article is not external.
        val link = content.link?.takeIf { it.isNotBlank() } ?: return
        if (!ContentUtils.isExternalArticle(content)) return
        OutlinedButton(
            onClick = { openLink(link, content) },
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        ) {
            Text(text = context.getString(R.string.article_ui_sdk_read_full_article))
        }
    }

    private fun openLink(link: String, content: ArticleContent) {
        val scope = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
        if (scope == null) {
            startBrowser(link)
            return
        }
        scope.launch {
            // A cleared weak reference or a missing listener yields false, which falls through to
            // the browser.
            val handled = articleActionListener?.get()?.onArticleLinkClick(
                link, content, context, additionalTrackingParams, true
            ) ?: false
            if (!handled) startBrowser(link)
        }
    }

    private fun startBrowser(link: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the view's context need not be an Activity. Any
        // failure to start the activity is swallowed, so the tap then does nothing.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
