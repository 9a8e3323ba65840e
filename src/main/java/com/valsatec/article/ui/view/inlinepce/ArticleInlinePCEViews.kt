/*
 * Draws the inline consent overlay from the view model's inlinePCEActions flow. The composable
 * collects that flow as state, so each new action recomposes it and picks one of three branches.
 * The blocking and error layouts are built right here. NO_UI draws nothing, so the overlay goes
 * away as soon as the flow moves back to that value.
 */
package com.valsatec.article.ui.view.inlinepce

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.fragment.ArticleViewModel

/**
 * What the inline consent block currently shows over the article: a blocking progress layer while
 * consent is being applied, or the error toast when it failed. Nothing without a view model.
 */
@Composable
internal fun ArticleInlinePCEViews(viewModel: ArticleViewModel?) {
    viewModel ?: return
    // collectAsState starts from the flow's current value and recomposes on every later emission,
    // so the overlay always matches the latest action.
    val action by viewModel.inlinePCEActions.collectAsState()
    when (action) {
        // The box fills the whole parent and centres a spinner on a tinted background, covering
        // the article while consent is being applied.
        InlinePCEActions.SHOW_BLOCKING_UI -> Box(
            modifier = Modifier.fillMaxSize().background(Color(0x99000000)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }

        // Full width with 16 dp padding and the row pinned to the bottom centre, so the error sits
        // like a toast near the lower edge.
        InlinePCEActions.SHOW_ERROR_UI -> Box(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Row(
                modifier = Modifier.background(Color(0xE6232A31)).padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ArticleInlinePCEErrorViewIcon()
                Text(
                    text = LocalContext.current.getString(R.string.article_ui_sdk_recoverable_error_message),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
        }

        // Emits no layout at all, so nothing covers the article.
        InlinePCEActions.NO_UI -> Unit
    }
}
