/*
 * Renders the article headline as one Compose text. The title is html-unescaped, and the raw
 * string is kept when unescaping yields null. A missing or blank result draws nothing. The text is
 * 24 sp bold, padded 16 dp on three sides and 8 dp below, and marked as a heading so screen
 * readers can navigate to it.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent

/** The article's headline. */
class ArticleHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleComposeSectionView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        val title = content.title?.let { StringUtils.unescapeHtml4(it) ?: it }?.takeIf { it.isNotBlank() } ?: return
        Text(
            text = title,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
                .semantics { heading() }
        )
    }
}
