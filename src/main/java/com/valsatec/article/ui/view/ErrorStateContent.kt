/*
 * Holds the error text, the button label and the button callback, and draws the compose error
 * state with them. displayError uses it when isGtAmerica is true.
 */
package com.valsatec.article.ui.view

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.view.sections.compose.ArticleErrorStateComposeView

class ErrorStateContent(
    private val errorText: String,
    private val buttonText: String,
    private val callback: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ArticleErrorStateComposeView(errorText, buttonText, callback)
    }
}
