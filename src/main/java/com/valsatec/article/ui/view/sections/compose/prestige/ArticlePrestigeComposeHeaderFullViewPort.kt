package com.valsatec.article.ui.view.sections.compose.prestige

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.sections.compose.ArticleBylineContent
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * The full-screen header of a prestige article: the title and byline fill the first screen, and
 * the arrow under them scrolls the reader to the body.
 */
@Composable
internal fun ArticlePrestigeComposeHeaderFullViewPort(
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    scrollViewDelegate: ArticleView.ScrollViewDelegate?,
    articleViewConfig: ArticleViewConfig?
) {
    FullViewPortHeader(content, scrollViewDelegate, 34.sp) {
        ArticleBylineContent(LocalContext.current, articleViewConfig, content, articleActionListener)
    }
}

/** The full-screen header of a creator article: the title, with the creator under it. */
@Composable
internal fun ArticleComposeCreatorFullViewPort(
    content: ArticleContent,
    scrollViewDelegate: ArticleView.ScrollViewDelegate?,
    articleViewConfig: ArticleViewConfig?
) {
    FullViewPortHeader(content, scrollViewDelegate, 30.sp) {
        content.publisher?.takeIf { it.isNotBlank() }?.let {
            Text(text = it, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
private fun FullViewPortHeader(
    content: ArticleContent,
    scrollViewDelegate: ArticleView.ScrollViewDelegate?,
    titleSize: TextUnit,
    byline: @Composable () -> Unit
) {
    val context = LocalContext.current
    val metrics = context.resources.displayMetrics
    val screenHeight = metrics.heightPixels
    Column(
        modifier = Modifier.fillMaxWidth().height((screenHeight / metrics.density).dp).padding(16.dp),
        verticalArrangement = Arrangement.Bottom
    ) {
        val title = content.title?.let { StringUtils.unescapeHtml4(it) ?: it }.orEmpty()
        Text(text = title, fontSize = titleSize, fontWeight = FontWeight.Bold)
        byline()
        Text(
            text = "\u2304",
            fontSize = 28.sp,
            color = Color(0xFF5B636A),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .clickable { scrollViewDelegate?.scrollToYCoordinate(screenHeight) }
                .padding(8.dp)
        )
    }
}
