/*
 * Draws one related-story row as a ConstraintLayout: publisher logo and name, title and relative
 * published time on the left, a rounded square thumbnail on the right, an optional play overlay
 * and an optional divider below. Each child is placed through refs created together from
 * createRefs, so whether the logo is shown changes how the publisher name is anchored. A tap on
 * the row obtains the listener through the supplied function and passes along the row position,
 * the list of UUIDs, the context and the tracking parameters.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlin.reflect.KFunction0

/**
 * Every parameter has a default, which the preview needs in order to call this with no arguments;
 * content is then null, so texts fall back to empty strings and the published time to 0.
 */
@Preview(showBackground = true)
@Composable
internal fun NewsCellRedesign(
    modifier: Modifier = Modifier,
    onItemClickListener: KFunction0<IArticleActionListener>? = null,
    position: Int = 0,
    content: ArticleContent? = null,
    listUuids: List<String>? = emptyList(),
    widthPercentage: Float = 1f,
    isLastItem: Boolean = false,
    additionalTrackingParams: MutableMap<String, String>? = mutableMapOf()
) {

    // The context is read during composition and captured by the click lambda, because it is also
    // needed inside onRecirculationStoryClick.
    val ctx = LocalContext.current
    // The caller's modifier is appended with then after the built-in padding and click handling,
    // so it applies on top of these rather than replacing them.
    ConstraintLayout(
        modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp).fillMaxWidth(widthPercentage)
            .wrapContentHeight()
            .background(color = Color.Transparent).clickable {
                // The listener function is invoked on each click, not at composition. If either
                // the function or the listener it returns is null, the this? guard makes the click
                // do nothing.
                onItemClickListener?.invoke().apply {
                    this?.onRecirculationStoryClick(position, listUuids, ctx, additionalTrackingParams)
                }
            }.then(modifier)) {
        val (
            publisher_logo,
            publisher_name,
            articleTitle,
            articlePublishedTime,
            articleAuthor,
            articleImage,
            playIcon,
            itemDivider
        ) = createRefs()

        // Only a resolution tagged x54 is used as the logo; if none matches or its url is null or
        // empty, no logo is drawn at all.
        val logoUrl = content?.publisherLogo?.resolutions?.firstOrNull { it.tag == "x54" }?.url
        if (!logoUrl.isNullOrEmpty()) {
            AsyncImage(model = logoUrl, contentDescription = content?.publisher, modifier = Modifier.constrainAs(publisher_logo) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(publisher_name.start)
                bottom.linkTo(articleTitle.top)
            }.size(20.dp), contentScale = ContentScale.Fit)
        }

        val publisherName = content?.publisher ?: ""
        val publisherNameModifier = Modifier.padding(start = 8.dp, end = 8.dp).constrainAs(publisher_name) {
            // Without a logo, the name is anchored to the thumbnail's top and the parent's start,
            // not to the publisher_logo ref, which has no placed composable in that case.
            top.linkTo(if (!logoUrl.isNullOrEmpty()) publisher_logo.top else articleImage.top)
            start.linkTo(if (!logoUrl.isNullOrEmpty()) publisher_logo.end else parent.start)
            end.linkTo(articleImage.start)
            bottom.linkTo(if (!logoUrl.isNullOrEmpty()) publisher_logo.bottom else articleImage.top)
            width = Dimension.fillToConstraints
        }
        Text(
            text = publisherName, modifier = publisherNameModifier, color = MaterialTheme.colorScheme.secondary, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1
        )

        val title = content?.title ?: ""
        Text(
            modifier = Modifier.constrainAs(articleTitle) {
                // The 8dp margin separates the title from the publisher line; maxLines 4 with
                // ellipsis caps its height beside the 120dp image.
                top.linkTo(publisher_name.bottom, margin = 8.dp)
                start.linkTo(parent.start)
                end.linkTo(articleImage.start, margin = 8.dp)
                width = Dimension.fillToConstraints
            }, text = title, color = MaterialTheme.colorScheme.primary, fontSize = 16.sp, overflow = TextOverflow.Ellipsis, maxLines = 4
        )
        // A null content or publishedAt passes 0L to the formatter, and the result is inserted
        // into the related_relative_published_time string resource as its format argument.
        val elapsedTimeText = DateTimeUtils.elapsedTimeFromNowWithShortDisplay(ctx, content?.publishedAt ?: 0L)
        val publishedTime = ctx.resources.getString(R.string.article_ui_sdk_related_relative_published_time, elapsedTimeText)
        val publishedTimeModifier = Modifier.constrainAs(articlePublishedTime) {
            top.linkTo(articleTitle.bottom)
            start.linkTo(articleTitle.start)
            end.linkTo(articleAuthor.start)
            bottom.linkTo(itemDivider.top)
            width = Dimension.fillToConstraints
        }
        Text(
            text = publishedTime, modifier = publishedTimeModifier, color = MaterialTheme.colorScheme.secondary, fontSize = 12.sp
        )
        // squareUrl and imageCaption may both be null; they are passed to AsyncImage as they are.
        val squareUrl = content?.image?.squareUrl
        val imageCaption = content?.image?.imageCaption
        AsyncImage(
            model = squareUrl,
            contentDescription = imageCaption,
            modifier = Modifier.constrainAs(articleImage) {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                bottom.linkTo(itemDivider.top)
                width = Dimension.fillToConstraints
            }.clip(shape = RoundedCornerShape(8.dp)).size(120.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )

        // Linking all four sides to the image's edges centres the 68dp play icon over the
        // thumbnail; it is drawn only for VIDEO articles.
        if (content?.type == ArticleType.VIDEO) {
            Image(
                painter = painterResource(R.drawable.article_ui_sdk_play_button), contentDescription = "Play Video", modifier = Modifier.constrainAs(playIcon) {
                    top.linkTo(articleImage.top)
                    bottom.linkTo(articleImage.bottom)
                    start.linkTo(articleImage.start)
                    end.linkTo(articleImage.end)
                }.size(68.dp), contentScale = ContentScale.Fit
            )
        }

        // The last item gets no divider, so the list does not end with a separator line.
        if (!isLastItem) {
            Divider(
                modifier = Modifier.constrainAs(itemDivider) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(articleImage.bottom)
                    bottom.linkTo(parent.bottom)
                }.padding(top = 4.dp).fillMaxWidth().height(1.dp).background(Color.Gray.copy(alpha = 0.5f))
            )
        }
    }
}
