/*
 * Supplies a composable lambda that draws the inline error drawable as a fixed 20 by 20 dp image,
 * with the content description "Error Icon" for accessibility services.
 */
package com.valsatec.article.ui.view.inlinepce

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valsatec.article.ui.R

internal val ArticleInlinePCEErrorViewIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.article_ui_sdk_inline_pce_error_icon),
        contentDescription = "Error Icon",
        modifier = Modifier
            .width(20.dp)
            .height(20.dp)
    )
}
