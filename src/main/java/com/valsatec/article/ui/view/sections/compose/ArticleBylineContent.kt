/*
 * Composes the byline shared by the header variants: the publisher name and the formatted publish
 * time, stacked in a column. The two wrappers in this package differ only in the date pattern they
 * pass in.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * The byline the article sections share: the publisher (a tap goes to the host as a publisher
 * click) and the publish time in [datePattern]. Nothing for an article without either.
 */
@Composable
internal fun ArticleBylineContent(
    context: Context,
    articleViewConfig: ArticleViewConfig?,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    datePattern: String = DateTimeUtils.DEFAULT_DATE_TIME_PATTERN
) {
    // A blank publisher counts as none.
    val publisher = content.publisher?.takeIf { it.isNotBlank() }
    // The time is only formatted when DateTimeUtils accepts it as valid. Otherwise it is null and
    // its line is left out.
    val time = content.publishedAt.takeIf { DateTimeUtils.isValidTime(it) }
        ?.let { DateTimeUtils.formattedTime(context, it, datePattern) }
    // Either line alone is enough to show the column.
    if (publisher == null && time == null) return
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        publisher?.let {
            Text(
                text = it,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable {
                    // The tap sends the whole article, the context and the config's tracking
                    // params with the PUBLISHER_CLICK action type. Without a listener, the tap
                    // does nothing.
                    articleActionListener?.get()?.onArticleElementClick(
                        ActionType.PUBLISHER_CLICK,
                        content,
                        context,
                        articleViewConfig?.additionalTrackingParams
                    )
                }
            )
        }
        // The time line has no click handler, so only the publisher responds to taps.
        time?.let { Text(text = it, fontSize = 12.sp, color = Color(0xFF5B636A)) }
    }
}
