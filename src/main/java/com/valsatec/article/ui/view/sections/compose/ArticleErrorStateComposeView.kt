/*
 * Shows a centred message with one button below it. The composable keeps no state: what the button
 * does is entirely up to the caller.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Error state of the article: the message, and a button that runs the callback (retry or back).
 */
@Composable
fun ArticleErrorStateComposeView(errorText: String, buttonText: String, callback: () -> Unit) {
    // The column fills the width so that CenterHorizontally centres the message and button in the
    // screen, not just in their own width.
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(text = errorText, textAlign = TextAlign.Center)
        // The callback is passed straight to onClick, so each tap runs it once.
        Button(onClick = callback) {
            Text(text = buttonText)
        }
    }
}
