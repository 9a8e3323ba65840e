package com.valsatec.article.ui.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * What the article sections read from an article (its header image, whether it lives off the
 * network) and the share and copy actions of the engagement bar.
 */
object ContentUtils {

    /** The header image: its sized url, else the original; empty when the article has none. */
    fun getArticleImageUrl(content: ArticleContent?): String =
        content?.image?.let { image -> image.url?.takeIf { it.isNotBlank() } ?: image.originalUrl }.orEmpty()

    /** An off-network article: its page is the publisher's, not this network's. */
    fun isExternalArticle(content: ArticleContent?): Boolean =
        content?.type == ArticleType.OFFNET

    /** The system share sheet with the article's title and link. */
    fun shareArticle(content: ArticleContent, context: Context) {
        val link = content.link ?: return
        val text = content.title?.let { "$it\n$link" } ?: link
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, content.title.orEmpty())
            .putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Puts the article's link on the clipboard. */
    fun copyArticle(content: ArticleContent, context: Context) {
        val link = content.link ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(content.title.orEmpty(), link))
    }

    fun openShareFacebookAction(link: String, context: Context) =
        openShareUrl("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link), context)

    fun openShareTwitterAction(link: String, context: Context) =
        openShareUrl("https://twitter.com/intent/tweet?url=" + Uri.encode(link), context)

    /** The network's share page, in its app when installed, else in the browser. */
    private fun openShareUrl(url: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
