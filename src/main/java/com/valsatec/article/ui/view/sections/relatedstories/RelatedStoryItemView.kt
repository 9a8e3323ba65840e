/*
 * A custom ConstraintLayout cell that inflates a caller-chosen layout into itself and shows one
 * related article. bindStory copies the article and its list context into fields, then loads the
 * thumbnail and publisher logo with Glide targets that switch views between shown and hidden.
 * Clicks on the cell or thumbnail log a tracking event, update the shared tracking map and hand
 * the zero-based position and all sibling UUIDs to a weakly held listener. reportView logs
 * impressions from the fields bindStory set, at most once per second, so it should follow a bind.
 */
package com.valsatec.article.ui.view.sections.relatedstories

import android.graphics.drawable.Drawable
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.extensions.loadImg
import com.valsatec.article.ui.extensions.updateDrawableColor
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.android.module.relatedstories.ui.utils.ThemeUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * storyLayout is required and is inflated into this view; redesignCell changes the padding and
 * hides the published time and provider logo at construction.
 */
open class RelatedStoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val storyLayout: Int,
    redesignCell: Boolean = false
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Zero-based index in the list; it goes to the listener unchanged but is shifted by one for
     * click tracking.
     */
    private var position: Int = 0
    private var contentUUid: String = ""
    private var contentType: ArticleType = ArticleType.STORY
    private var requestId: String = ""
    private var relatedStories: List<ArticleContent> = emptyList()
    private var uuidList: List<String> = emptyList()
    private var sectionIndex: Int? = 1
    /**
     * Only the exact value "MODULE_TYPE_RELATED_STORIES" selects the related-stories subsec
     * string; any other value selects the read-more one.
     */
    internal var moduleType: String = "MODULE_TYPE_RELATED_STORIES"
    /**
     * Epoch millis of the last impression; starting at 0 lets the first reportView call log.
     */
    private var lastReported: Long = 0
    /**
     * bindStory replaces this with the caller's own map, so the writes made on click show up in
     * that map.
     */
    var additionalTrackingParams: MutableMap<String, String> = mutableMapOf()

    /**
     * Held weakly; once the listener is collected, clicks still log tracking but nothing is
     * notified.
     */
    var articleActionListener: WeakReference<IArticleActionListener>? = null

    private var provider: TextView? = null
    private var providerLogo: ImageView? = null
    private var title: TextView? = null
    private var publishedTime: TextView? = null
    private var share: ImageView? = null
    private var thumbnail: ImageView? = null
    private var playButton: ImageView? = null

    internal var cellDivider: View? = null

    init {
        // With a non-null root, inflate attaches the layout to this view and returns it, so the
        // padding and id below apply to this cell.
        val view = inflate(context, storyLayout, this)

        val headerHorizontalPadding = view.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_header_left_right_padding)

        val headerVerticalPadding = view.resources
            .getDimensionPixelOffset(R.dimen.article_ui_sdk_related_top_bottom_half_margin)

        // Redesigned cells use no start padding and the bottom margin above and below
        if (redesignCell) {
            view.setPaddingRelative(
                0, view.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_bottom_margin),
                view.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_header_left_right_padding),
                view.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_bottom_margin)
            )
        } else {
            view.setPaddingRelative(
                headerHorizontalPadding, headerVerticalPadding,
                headerHorizontalPadding, headerVerticalPadding
            )
        }

        view.id = View.generateViewId()

        // Lookups run on the inflated children; an id absent from storyLayout leaves its field
        // null, and every later use goes through ?. so it is skipped.
        provider = findViewById(R.id.article_ui_sdk_related_item_provider)
        providerLogo = findViewById(R.id.article_ui_sdk_related_item_provider_logo)
        title = findViewById(R.id.article_ui_sdk_related_item_title)
        publishedTime = findViewById(R.id.article_ui_sdk_related_item_published_time)
        share = findViewById(R.id.article_ui_sdk_related_item_share)
        thumbnail = findViewById(R.id.article_ui_sdk_related_item_image)
        playButton = findViewById(R.id.article_ui_sdk_related_item_video_play_button)

        ViewUtils.addRippleBackground(this)
        val color = ContextCompat.getColor(context, R.color.article_ui_sdk_related_item_share_icon_color)
        share?.let {
            it.updateDrawableColor(color)
        }

        cellDivider = findViewById(R.id.article_ui_sdk_related_cell_divider)

        // Runs after the view lookups because it changes their visibility.
        if (redesignCell) {
            updateCellDesign()
        }
    }

    /**
     * Logs the click with the current tracking map first, then updates pl2, subsec and _rid, so
     * the listener gets the updated map but the logged event does not.
     */
    private fun onRelatedStoryItemClicked(content: ArticleContent, videoClicked: Boolean = false) {
        val subsec = if (moduleType == "MODULE_TYPE_RELATED_STORIES") resources.getString(R.string.article_ui_sdk_related_stories_subsec)
        else resources.getString(R.string.article_ui_sdk_read_more_subsec)
        // Tracking is one-based: position 0 is reported as 1.
        val pos = position + 1
        ArticleTrackingUtils.logRelatedStoriesItemClick(pos, content.uuid, StringUtils.reportedContentType(content), content.requestId ?: "", "hdln", sectionIndex, moduleType, additionalTrackingParams, subsec)
        // Increment the pl2 tracking counter, starting from 1 when absent
        additionalTrackingParams["pl2"] = ((additionalTrackingParams["pl2"]?.toInt() ?: 1) + 1).toString()
        additionalTrackingParams["subsec"] = subsec
        additionalTrackingParams["_rid"] = content.requestId ?: ""
        articleActionListener?.get()?.run {
            if (videoClicked) {
                onRecirculationVideoClick(position, uuidList, context, additionalTrackingParams)
            } else {
                onRecirculationStoryClick(position, uuidList, context, additionalTrackingParams)
            }
        }
    }

    /**
     * bindStory later sets providerLogo visibility itself, so only publishedTime stays hidden
     * through a bind.
     */
    private fun updateCellDesign() {
        publishedTime?.visibility = View.GONE
        providerLogo?.visibility = View.GONE
    }

    /**
     * Subclasses that override this must call it, since it stores every field that clicks and
     * reportView read.
     */
    @CallSuper
    open fun bindStory(
        content: ArticleContent,
        relatedStories: List<ArticleContent>,
        featureConfig: RelatedStoriesFeatureConfig,
        actionListener: WeakReference<IArticleActionListener>?,
        moduleType: String,
        position: Int,
        sectionIndex: Int?,
        additionalTrackingParams: MutableMap<String, String>
    ) {
        this.position = position
        contentUUid = content.uuid
        contentType = content.type
        requestId = content.requestId ?: ""
        this.relatedStories = relatedStories
        // Keeps the order of relatedStories, so position indexes into this list for the listener.
        uuidList = relatedStories.map { it.uuid }
        this.additionalTrackingParams = additionalTrackingParams
        articleActionListener = actionListener
        this.sectionIndex = sectionIndex
        this.moduleType = moduleType

        val thumbnailImageUrl = content.image?.url
        ViewUtils.logDebug("thumbnailImageUrl", thumbnailImageUrl.toString())
        // A null or blank URL hides the thumbnail without starting a load.
        if (!thumbnailImageUrl.isNullOrBlank()) {
            thumbnail?.apply {
                visibility = View.VISIBLE

                loadImg(
                    url = thumbnailImageUrl,
                    dimensionRatioPercent = 20,
                    target = object : CustomViewTarget<ImageView, Drawable>(this) {
                        // The play button appears only after an image arrives and only for VIDEO
                        // content, using the contentType field at the time of the callback.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            this@apply.visibility = View.VISIBLE
                            this@apply.setImageDrawable(resource)
                            if (contentType == ArticleType.VIDEO) {
                                playButton?.visibility = View.VISIBLE
                            } else {
                                playButton?.visibility = View.GONE
                            }
                        }

                        // Failure and clearing both hide the thumbnail and play button, so no
                        // empty frame or overlay is left.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            this@apply.visibility = View.GONE
                            playButton?.visibility = View.GONE
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {
                            this@apply.visibility = View.GONE
                            playButton?.visibility = View.GONE
                        }
                    },
                    decodeFormat = DecodeFormat.PREFER_RGB_565
                )

                contentDescription = content.title
            }
        } else {
            thumbnail?.visibility = View.GONE
        }

        provider?.text = content.publisher

        // Null unless logos are enabled in the config; otherwise the light or dark publisher image
        // is picked from the night-mode state.
        val publisherImageUrl =
            if (featureConfig.publisherLogosEnabled) {
                if (ThemeUtils.isNightMode(context).not()) {
                    content.publisherImage?.url
                } else content.publisherDarkImage?.url
            } else null
        ViewUtils.logDebug("publisherImageUrl", publisherImageUrl.toString())
        // A logo URL swaps the text provider for the logo; if the load fails, the callback
        // restores the text.
        if (!publisherImageUrl.isNullOrBlank()) {
            provider?.visibility = View.GONE
            providerLogo?.visibility = View.VISIBLE
            providerLogo?.apply {
                loadImg(
                    url = publisherImageUrl,
                    target = object : CustomViewTarget<ImageView, Drawable>(this) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            this@apply.setImageDrawable(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            this@apply.visibility = View.GONE
                            provider?.visibility = View.VISIBLE
                        }

                        // Clearing leaves visibility as it is, unlike the thumbnail target.
                        override fun onResourceCleared(placeholder: Drawable?) {}
                    },
                    requestOptions = RequestOptions()
                )
            }
            providerLogo?.contentDescription = content.publisher
        } else {
            provider?.visibility = View.VISIBLE
            providerLogo?.visibility = View.GONE
        }

        title?.run {
            // HTML entities are unescaped and whitespace trimmed; a null title or a null result
            // becomes an empty string.
            text = StringUtils.unescapeHtml4(content.title.orEmpty())?.trim() ?: ""
        }
        val elapsedTime = DateTimeUtils.elapsedTimeFromNowWithShortDisplay(context, content.publishedAt)
        publishedTime?.text = context.resources.getString(R.string.article_ui_sdk_related_relative_published_time, elapsedTime)

        // The share icon is tinted in init but hidden on every bind.
        share?.visibility = View.GONE

        // The thumbnail has its own listener, which handles taps on it, so only VIDEO content
        // reached through the thumbnail takes the video route; taps elsewhere on the cell always
        // take the story route.
        thumbnail?.setOnClickListener { onRelatedStoryItemClicked(content, videoClicked = (content.type == ArticleType.VIDEO)) }
        setOnClickListener { onRelatedStoryItemClicked(content) }
    }

    /**
     * Throttles by time: after a report at time t, a call at t+500 ms is dropped and one at t+1200
     * ms logs; exactly 1000 ms is still dropped.
     */
    internal fun reportView(reportingPosition: Int) {
        if ((System.currentTimeMillis() - lastReported) > 1000) {
            val subsec = if (moduleType == "MODULE_TYPE_RELATED_STORIES") resources.getString(R.string.article_ui_sdk_related_stories_subsec)
            else resources.getString(R.string.article_ui_sdk_read_more_subsec)
            // Uses the position passed in rather than the stored one, again shifted to one-based.
            val rpos = reportingPosition + 1
            // Reports contentType.name directly, whereas the click path derives the type through
            // StringUtils.reportedContentType.
            ArticleTrackingUtils.logRelatedStoriesItemView(rpos, contentUUid, contentType.name, requestId, "content", sectionIndex, moduleType, additionalTrackingParams, subsec)
            lastReported = System.currentTimeMillis()
        }
    }
}
