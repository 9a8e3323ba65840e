package com.valsatec.article.ui.interfaces

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * The host's handler of engagement bar buttons; a true result means the host handled the event.
 */
interface IArticleEngagementBarItemListener {
    fun onCommentButtonClicked(content: ArticleContent, context: Context): Boolean
    fun onShareButtonClicked(content: ArticleContent, context: Context): Boolean
    fun onEngagementBarCustomItemClicked(customItemId: String, customItem: ImageView, content: ArticleContent): Boolean
    fun onEngagementBarCustomItemShown(customItemId: String, customItem: ImageView, content: ArticleContent): Boolean
    fun onEngagementBarCustomTextShown(
        customItemId: String,
        customItem: TextView,
        content: ArticleContent,
        lifecycleCoroutineScope: LifecycleCoroutineScope?
    ): Boolean
    /** Whether the bar shows the item with this id for the content. */
    fun enableItem(itemId: String, content: ArticleContent): Boolean
}
