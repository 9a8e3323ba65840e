package com.valsatec.article.ui.view.sections.compose.prestige

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/** The header of a standard prestige article: its title. */
@Composable
internal fun ArticlePrestigeComposeHeaderStandardView(
    content: ArticleContent,
    iArticleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig?
) {
    PrestigeTitle(content, 28.sp)
}

/** The header of a prestige article in the sports layout: its title, set larger. */
@Composable
internal fun ArticlePrestigeSportsComposeHeaderView(
    content: ArticleContent,
    iArticleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig?
) {
    PrestigeTitle(content, 32.sp)
}

@Composable
private fun PrestigeTitle(content: ArticleContent, size: TextUnit) {
    val title = content.title?.let { StringUtils.unescapeHtml4(it) ?: it }?.takeIf { it.isNotBlank() } ?: return
    Text(
        text = title,
        fontSize = size,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    )
}
