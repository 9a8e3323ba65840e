/*
 * Shows the creator's name under a divider at the end of the article, or nothing when the article
 * has no publisher.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.viewmodel.ArticleContent

/** The creator's box at the end of a creator article: the creator (publisher) name. */
@Composable
internal fun ArticleY4CAuthorBioComposeView(content: ArticleContent, trackingParams: Map<String, String>) {
    // A missing or blank publisher ends composition here, so neither the divider nor the padding
    // appears.
    val creator = content.publisher?.takeIf { it.isNotBlank() } ?: return
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        // The divider separates the box from the body above it.
        Divider()
        Text(
            text = creator,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 12.dp)
        )
    }
}
