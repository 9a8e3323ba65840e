/*
 * Renders a card that invites the reader to turn on notifications for a topic. The card shows a
 * title and body beside a bell icon, then either a subscribe button or, once subscribed, a green
 * checkmark with a confirmation message. Texts and the starting subscription state come from the
 * config's upsell data. The subscribed flag lives in remembered Compose state. Pressing the button
 * flips that state before calling the caller's callback, so the button is replaced by the
 * confirmation on the next recomposition.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.NotificationUpsellModuleConfig
import com.valsatec.article.ui.view.theme.ArticleFont
import com.valsatec.article.ui.view.theme.ArticleModeColor

@Composable
fun ArticleComposeNotificationUpsellView(
    upsellModuleConfig: NotificationUpsellModuleConfig,
    moduleCallback: () -> Unit
) {
    // Without upsell data the function returns before emitting any UI, so nothing is drawn and the
    // card takes no space.
    val upsellData = upsellModuleConfig.upsellData ?: return
    // The flag is seeded once from isSubscribedTo when first composed. Because remember has no
    // key, a later config with a different flag does not reset it while this call stays in
    // composition.
    var subscribed by remember {
        mutableStateOf(upsellData.isSubscribedTo)
    }
    val context = LocalContext.current
    val title = upsellData.title
    val bodyText = upsellData.body
    // A missing subscription message falls back to empty text, so the confirmation row always
    // receives a non-null string.
    val confirmMessage = upsellData.subscriptionMessage ?: ""

    // Each text role gets its own font bundle. Light and dark name the same color resource, so
    // these colors change by mode only if that resource has night variants.
    val subscribeTextAttrs = ArticleFont(
        fontResId = com.yahoo.android.fonts.R.font.yfont_semi_bold,
        fontWeight = FontWeight.Normal.weight,
        lineHeight = 16f,
        textSize = 13.5.sp,
        textColor = ArticleModeColor(
            light = R.color.article_ui_sdk_upsell_module_cta_text_color,
            dark = R.color.article_ui_sdk_upsell_module_cta_text_color
        )
    )

    val headerTextAttrs = ArticleFont(
        fontResId = com.yahoo.android.fonts.R.font.yfont_semi_bold,
        fontWeight = FontWeight.ExtraBold.weight,
        textSize = 16.sp,
        textColor = ArticleModeColor(
            light = R.color.article_ui_sdk_upsell_module_title_color,
            dark = R.color.article_ui_sdk_upsell_module_title_color
        ),
        letterSpacing = 0.4
    )

    val bodyTextAttrs = ArticleFont(
        fontResId = com.yahoo.android.fonts.R.font.yfont_regular,
        fontWeight = FontWeight.Medium.weight,
        textSize = 16.sp,
        textColor = ArticleModeColor(
            light = R.color.article_ui_sdk_upsell_module_body_color,
            dark = R.color.article_ui_sdk_upsell_module_body_color
        ),
        lineHeight = 18f,
        letterSpacing = 0.0
    )

    val confirmTextAttrs = ArticleFont(
        fontResId = com.yahoo.android.fonts.R.font.yfont_semi_bold,
        fontWeight = FontWeight.Medium.weight,
        textSize = 14.sp,
        textColor = ArticleModeColor(
            light = R.color.article_ui_sdk_upsell_module_cta_subscription_message_color,
            dark = R.color.article_ui_sdk_upsell_module_cta_subscription_message_color
        ),
        letterSpacing = 0.0
    )

    Card(
        Modifier
            .padding(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 16.dp)
            .background(colorResource(R.color.article_ui_sdk_background)),
        shape = RoundedCornerShape(8.dp),
        elevation = 6.dp
    ) {
        // This fill color is also the subscribe button's background, so the button shows as an
        // outlined pill on the card rather than a filled block.
        Column(
            Modifier.background(colorResource(R.color.article_ui_sdk_upsell_module_cta_fill_color))
        ) {
            Row(
                Modifier
                    .padding(start = 17.dp, top = 8.dp, bottom = 8.dp)
            ) {
                // The weights split the width left after the 17dp start padding 72 to 28. For
                // example, with 300dp left, the texts get 216dp and the bell gets 84dp.
                Column(
                    Modifier.weight(0.72f)
                ) {
                    // The title asks for 250dp inside a 20dp end padding. The width modifier is
                    // clamped to the weighted column's constraints, so on narrow screens it
                    // shrinks to fit.
                    CustomText(
                        context,
                        title,
                        Modifier
                            .padding(
                                top = 12.dp,
                                bottom = 12.dp,
                                end = 20.dp
                            )
                            .width(250.dp),
                        headerTextAttrs
                    )
                    CustomText(
                        context,
                        bodyText,
                        Modifier.padding(end = 12.dp),
                        bodyTextAttrs
                    )
                }
                Column(
                    Modifier.weight(0.28f)
                ) {
                    // With the tint unspecified, the drawable keeps its own colors. With a null
                    // content description, accessibility services treat the icon as decorative.
                    Icon(
                        painter = painterResource(id = R.drawable.article_ui_sdk_rubix_notification_icon_bell),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 28.dp, end = 8.dp)
                            .width(dimensionResource(R.dimen.article_ui_sdk_upsell_module_bell_icon_width))
                            .height(dimensionResource(R.dimen.article_ui_sdk_upsell_module_bell_icon_height)),
                        tint = Color.Unspecified
                    )
                }
            }

            Row {
                Column {
                    // The button is shown only while unsubscribed. Once the flag turns true, this
                    // branch swaps to the checkmark and confirmation message.
                    if (!subscribed) {
                        Row(
                            Modifier
                                .padding(start = 17.dp, top = 11.dp, end = 20.dp, bottom = 5.dp)
                                .align(Alignment.CenterHorizontally)
                        ) {
                            Column {
                                SubscribeButton(
                                    upsellData.ctaText,
                                    subscribeTextAttrs
                                ) {
                                    // This lambda only exists while subscribed is false, so the
                                    // toggle always sets it to true. The state changes before
                                    // moduleCallback runs, and the confirmation branch appears on
                                    // the next recomposition.
                                    subscribed = !subscribed
                                    moduleCallback()
                                }
                            }
                        }
                    } else {
                        Row(Modifier.padding(start = 12.dp, top = 17.dp, bottom = 24.dp)) {
                            // Aligned to the top of the row so the checkmark lines up with the
                            // first line of a message that may wrap.
                            Icon(
                                painter = painterResource(R.drawable.article_ui_sdk_upsell_module_green_checkmark),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .align(Alignment.Top),
                                tint = Color.Unspecified
                            )
                            // As the row's only weighted child, the message takes all width left
                            // after the checkmark, whatever the 0.9 value.
                            CustomText(
                                context,
                                confirmMessage,
                                Modifier
                                    .padding(
                                        start = 6.dp,
                                        top = 2.dp,
                                        end = 12.dp
                                    )
                                    .weight(0.9f),
                                confirmTextAttrs
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun SubscribeButton(text: String, buttonTextAttrs: ArticleFont, callBack: () -> Unit) {
    // The 16dp bottom padding sits inside the 54dp height, leaving 38dp for the outlined button
    // shape and a gap below it. fillMaxWidth stretches it across the row set up by the caller.
    Button(
        onClick = { callBack() },
        modifier = Modifier
            .height(54.dp)
            .padding(bottom = 16.dp)
            .fillMaxWidth(),
        border = BorderStroke(
            1.5.dp,
            colorResource(R.color.article_ui_sdk_back_button_icon_color)
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.article_ui_sdk_upsell_module_cta_fill_color)
        ),
        shape = RoundedCornerShape(40.dp)
    ) {
        // The context is read here, inside the button's content, because CustomText takes it as
        // its first argument.
        val context = LocalContext.current
        // Button content is laid out in a row, so CenterVertically centers the label within the
        // button's height.
        CustomText(
            context,
            text,
            Modifier.align(Alignment.CenterVertically),
            buttonTextAttrs
        )
    }
}

/**
 * Previews the unsubscribed state with a long title, so the subscribe button is shown and the
 * title's width limit can be checked. The callback does nothing, so a click only flips the local
 * state.
 */
@Preview
@Composable
fun UpsellPreviewOne() {
    ArticleComposeNotificationUpsellView(
        upsellModuleConfig = NotificationUpsellModuleConfig.Builder().upsellData(
            NotificationUpsellModuleConfig.Upsell(
                id = "entertainment",
                title = "Don't miss the top entertainment stories",
                body = "Receive the latest headlines on entertainment",
                ctaText = "Get notified",
                isSubscribedTo = false,
                subscriptionMessage = "You will get entertainments alerts!"
            )
        ).build()
    ) {
        // no-op for preview
    }
}

/**
 * Uses the same data with a short title, rendered in night mode on a background to check how the
 * color resources look in dark mode.
 */
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, name = "Dark Mode")
@Composable
fun UpsellPreviewTwo() {
    ArticleComposeNotificationUpsellView(
        upsellModuleConfig = NotificationUpsellModuleConfig.Builder().upsellData(
            NotificationUpsellModuleConfig.Upsell(
                id = "entertainment",
                title = "Entertainment",
                body = "Receive the latest headlines on entertainment",
                ctaText = "Get notified",
                isSubscribedTo = false,
                subscriptionMessage = "You will get entertainments alerts!"
            )
        ).build()
    ) {
        // no-op for preview
    }
}
