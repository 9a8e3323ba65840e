package com.valsatec.article.ui.view.sections.relatedstories

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.view.sections.ArticleComposeSectionView
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * The related (or read-more) stories under the article, drawn with Compose: a header and one row
 * per story (publisher, title). A tap goes to the host as a story or video click with the whole
 * list, so the host can page through it.
 */
class ArticleRecirculationStoriesComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val moduleId: String = "MODULE_TYPE_RELATED_STORIES",
    private val shouldShowAds: Boolean = true,
    articleViewConfig: ArticleViewConfig = ArticleViewConfig()
) : ArticleComposeSectionView(context, attrs, defStyleAttr) {

    init {
        // Until the first bind, the config the builder passed in.
        this.articleViewConfig = articleViewConfig
    }

    @Composable
    override fun Content(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        val stories = content.recirculationStories.filter { it.uuid.isNotBlank() && !it.title.isNullOrBlank() }
        if (stories.isEmpty()) return
        val uuids = stories.map { it.uuid }
        val header = if (moduleId == "MODULE_TYPE_READ_MORE_STORIES") {
            R.string.read_more_stories_module_sdk_more_articles
        } else {
            R.string.article_related_stories_module_title
        }
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            Text(
                text = context.getString(header),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
            stories.forEachIndexed { position, story ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onStoryClicked(position, story, uuids, articleViewConfig) }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    story.publisher?.takeIf { it.isNotBlank() }?.let {
                        Text(text = it, fontSize = 12.sp, color = Color(0xFF5B636A))
                    }
                    Text(
                        text = story.title.orEmpty(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Divider(modifier = Modifier.padding(horizontal = 16.dp))
            }
        }
    }

    private fun onStoryClicked(position: Int, story: ArticleContent, uuids: List<String>, config: ArticleViewConfig) {
        val listener = articleActionListener?.get() ?: return
        if (story.type == ArticleType.VIDEO) {
            listener.onRecirculationVideoClick(position, uuids, context, config.additionalTrackingParams)
        } else {
            listener.onRecirculationStoryClick(position, uuids, context, config.additionalTrackingParams)
        }
    }
}
