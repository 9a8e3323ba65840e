/*
 * Renders the article image's caption as padded, caption-styled text when the caption feature flag
 * is on, and falls back to bottom spacing when the caption is null or blank.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.ArticleContent

@Composable
internal fun ArticleComposeCaptionView(content: ArticleContent, featureConfig: FeatureConfig) {
    // With the flag off nothing is emitted, so neither the caption nor the spacer appears below
    // the image.
    if (featureConfig.articleCaptionEnabled) {
        val imageCaption = content.image?.imageCaption
        // A caption of only whitespace counts as missing, and passing this check is what lets the
        // non-null assertion below hold.
        if (imageCaption.isNullOrBlank().not()) {
            CustomText(
                context = LocalContext.current,
                text = imageCaption!!,
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp),
                fontAttrs = ThemeDelegate.captionFontAttrs(
                    12.sp,
                    500,
                    17f,
                    R.color.article_ui_sdk_prestige_caption_text_color,
                ),
            )
        } else {
            // No caption: keep bottom spacing below the image
            Spacer(modifier = Modifier.padding(bottom = 16.dp))
        }
    }
}
