/*
 * Builds the summary section on the Compose-based section base: it reads the bound article's
 * summaries, drops the blank ones and lays the rest out as a bulleted column. The section adds no
 * state of its own beyond what the base class holds.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.viewmodel.ArticleContent

/** The article's key points, one bullet each, above the body. */
class ArticleSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleComposeSectionView(context, attrs, defStyleAttr) {

    @Composable
    override fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        // Blank entries are dropped here, so an article whose summaries are all blank counts as
        // having none.
        val summaries = content.summaries.filter { it.isNotBlank() }
        // With nothing left, nothing is composed at all, so the section takes no space and shows
        // no padding.
        if (summaries.isEmpty()) return
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            summaries.forEach { summary ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The bullet uses the same font size as its text so the two line up in the
                    // row.
                    Text(text = "\u2022", fontSize = 16.sp)
                    Text(text = summary, fontSize = 16.sp)
                }
            }
        }
    }
}
