/*
 * Renders a 360-format article's header as a Compose section. The title is html-unescaped first.
 * If it is missing or blank, nothing is drawn, not even the publisher line. Otherwise a padded
 * column stacks an optional small grey publisher label over a 30 sp bold headline marked as a
 * heading for accessibility.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent

/** The header of a 360-format article under its image: the publisher above a large headline. */
class Article360HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleComposeSectionView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        // When unescapeHtml4 gives null, the raw title is kept. A title of three spaces fails the
        // blank check and returns before the column.
        val title = content.title?.let { StringUtils.unescapeHtml4(it) ?: it }?.takeIf { it.isNotBlank() } ?: return
        Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
            content.publisher?.takeIf { it.isNotBlank() }?.let {
                // A blank publisher is skipped, so the headline then sits directly under the
                // column's top padding.
                Text(text = it, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF5B636A))
            }
            Text(
                text = title,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.semantics { heading() }
            )
        }
    }
}
