/*
 * Shows a related-story row that adds a relative published time to the base row's content. Binding
 * is delegated to the superclass first. The label is then filled from the story's `publishedAt`
 * value.
 */
package com.yahoo.mobile.client.android.newsabu.content.related

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.TextView
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.abu.common.utils.TimeUtils
import com.yahoo.mobile.client.android.newsabu.R
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads

class NewsRelatedStoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    storyLayout: Int
) : RelatedStoryItemView(context, attrs, defStyleAttr, storyLayout) {

    /**
     * Looked up once while the object is built, after the superclass constructor has run, so the
     * layout passed as `storyLayout` must already hold a view with this id.
     */
    private val publishedTime: TextView =
        findViewById(R.id.article_ui_sdk_related_item_published_time)

    override fun bindStory(
        content: ArticleContent,
        relatedStories: List<ArticleContent>,
        featureConfig: RelatedStoriesFeatureConfig,
        actionListener: WeakReference<IArticleActionListener>?,
        moduleType: String,
        position: Int,
        sectionIndex: Int?,
        additionalTrackingParams: MutableMap<String, String>
    ) {
        // The base binding runs first, so the published-time text set below is written after
        // anything the superclass does to the row.
        super.bindStory(
            content = content,
            relatedStories = relatedStories,
            featureConfig = featureConfig,
            actionListener = actionListener,
            moduleType = moduleType,
            position = position,
            sectionIndex = sectionIndex,
            additionalTrackingParams = additionalTrackingParams
        )
        publishedTime.run {
            // `publishedAt` is multiplied by 1000 to turn seconds into milliseconds, e.g.
            // 1700000000 becomes 1700000000000. Read as milliseconds, the two numeric arguments
            // are one minute and seven days.
            text = TimeUtils.getRelativeDateTimeString(this@NewsRelatedStoryItemView.context, content.publishedAt * 1000L, 60000L, 604800000L, DateUtils.FORMAT_ABBREV_RELATIVE)
        }
    }

}
