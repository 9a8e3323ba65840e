/*
 * Shows how long ago a live article was refreshed, measured from the moment this composable first
 * enters the composition. A loop rewrites the text each minute until the helper returns null, and
 * the view then hides.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.utils.DateTimeUtils
import kotlinx.coroutines.delay

/**
 * The "updated" line of a live article that is being polled: how long ago the shown content was
 * fetched (from when this view was first composed), redrawn every minute. Past an hour it hides.
 */
@Composable
fun ArticleLiveBlogPollUpdateView() {
    val context = LocalContext.current
    // The timestamp is in seconds since the epoch. remember keeps it for as long as this view
    // stays in the composition, so the age keeps growing instead of resetting on recomposition.
    val updatedAt = remember { System.currentTimeMillis() / 1000 }
    var text by remember { mutableStateOf(DateTimeUtils.getStringForUpdatedTime(updatedAt, context)) }
    // The key never changes, so the loop starts once. It is cancelled when the view leaves the
    // composition.
    LaunchedEffect(updatedAt) {
        // Once the text is null, the loop ends and nothing is ever recomputed, so a hidden line
        // stays hidden.
        while (text != null) {
            delay(60_000L)
            text = DateTimeUtils.getStringForUpdatedTime(updatedAt, context)
        }
    }
    text?.let {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Text(
                text = it,
                fontSize = 12.sp,
                color = Color.White,
                modifier = Modifier
                    .padding(8.dp)
                    .background(Color(0xE6232A31))
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            )
        }
    }
}
