/*
 * Forwards a tap on a custom engagement bar item to the bar's action listener. It passes the item
 * id, the item's image view rather than the tapped view, and the content.
 */
package com.valsatec.article.ui.view.sections

import android.view.View
import android.widget.ImageView
import com.valsatec.article.ui.config.EngagementBarCustomItem
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent

internal class EngagementBarItemClickListener(
    val engagementBar: ArticleEngagementBarView,
    val customItem: EngagementBarCustomItem,
    val element: ImageView,
    val content: ArticleContent
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A null or cleared listener makes the tap do nothing, and a missing config sends an empty
        // map.
        engagementBar.articleActionListener?.get()?.onEngagementBarCustomItemClicked(
            id = customItem.id,
            view = element,
            data = content,
            additionalTrackingParams = engagementBar.articleViewConfig?.additionalTrackingParams ?: emptyMap()
        )
    }
}
