/*
 * Shows a full-width, tappable banner naming the next article. It logs the tap through the
 * tracking callback, then hands the next uuid to the swipe listener, which performs the switch.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.view.NextArticleTrackingCallback
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * The banner over the engagement bar naming the next article: its header ([nextArticleBannerTitle],
 * e.g. "Up next") and the article's [title]. A tap is logged and asks the swipe listener for the
 * next article, [nextUuid].
 */
@Composable
fun NextArticleBanner(
    title: String,
    nextArticleBannerTitle: String?,
    content: ArticleContent?,
    swipeActionListener: ISwipeActionListener?,
    nextArticleTrackingCallback: NextArticleTrackingCallback,
    additionalParams: Map<String, String>,
    nextUuid: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF0F3F5))
            .clickable {
                // Tracking runs first. Without a swipe listener, the tap is logged but no article
                // change is requested.
                nextArticleTrackingCallback(nextUuid, additionalParams)
                swipeActionListener?.onSwipeToNextArticle(nextUuid)
            }
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // The header line is left out when absent or blank, leaving only the title.
        if (!nextArticleBannerTitle.isNullOrBlank()) {
            Text(text = nextArticleBannerTitle, fontSize = 12.sp, color = Color(0xFF5B636A))
        }
        // A blank title falls back to the content's title, or to "" when there is no content. A
        // title of three lines or more is cut to two with an ellipsis.
        Text(
            text = title.ifBlank { content?.title.orEmpty() },
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
