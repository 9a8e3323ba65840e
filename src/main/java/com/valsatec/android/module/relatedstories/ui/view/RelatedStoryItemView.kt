/*
 * Renders one related-story cell by inflating a layout into itself and filling it from a
 * RelatedStoryContent: thumbnail, publisher name or logo, title and relative published time. The
 * constructor inflates and finds the child views once. bindStory must run before any click or
 * reportView call, because it stores the position, ids, tracking map and listener that both of
 * those read. A click logs a tracking event, updates the shared additionalTrackingParams map, then
 * forwards a module event through the weakly held listener. reportView limits impression logging
 * to at most one event per second per cell instance.
 */
package com.valsatec.android.module.relatedstories.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.relatedstories.R
import com.valsatec.android.module.relatedstories.events.RelatedStoriesModuleEventData
import com.valsatec.android.module.relatedstories.events.RelatedStoriesModuleEventInfo
import com.valsatec.android.module.relatedstories.extensions.addRippleBackground
import com.valsatec.android.module.relatedstories.extensions.loadImg
import com.valsatec.android.module.relatedstories.extensions.updateDrawableColor
import com.valsatec.android.module.relatedstories.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.android.module.relatedstories.ui.enums.RelatedStoryType
import com.valsatec.android.module.relatedstories.ui.tracking.RelatedStoriesTrackingUtils
import com.valsatec.android.module.relatedstories.ui.utils.DateTimeUtils
import com.valsatec.android.module.relatedstories.ui.utils.StringUtils
import com.valsatec.android.module.relatedstories.ui.utils.ThemeUtils
import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStoryContent
import java.lang.ref.WeakReference

/**
 * This view represents an item/cell in the related stories experience.
 * This view encapsulates behaviour for individual rendering of the item element.
 */
@SuppressLint("ViewConstructor")
open class RelatedStoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @LayoutRes storyLayout: Int,
    redesignCell: Boolean = false

) : SectionView(context, attrs, defStyleAttr) {
    /**
     * Zero-based index of the bound item; tracking always receives it plus one.
     */
    private var position: Int = 0
    /**
     * Together with the next two fields, copies the bound content's identifiers so reportView,
     * which takes no content argument, can log them.
     */
    private var contentUUid: String = ""
    private var contentType: RelatedStoryType = RelatedStoryType.STORY
    private var requestId: String = ""
    private var relatedStories: List<RelatedStoryContent> = listOf()
    /**
     * Time in milliseconds of the last logged impression; starting at 0 makes the first reportView
     * call always pass the one-second check.
     */
    private var lastReported: Long = 0
    /**
     * Defaults to 1 until bindStory replaces it, possibly with null.
     */
    private var sectionIndex: Int? = 1
    /**
     * Only the exact value "MODULE_TYPE_RELATED_STORIES" selects the related-stories subsection
     * string; any other value selects the read-more one.
     */
    internal var moduleType: String = "MODULE_TYPE_RELATED_STORIES"

    private var provider: TextView? = null
    private var providerLogo: ImageView? = null
    private var title: TextView? = null
    private var publishedTime: TextView? = null
    private var share: ImageView? = null
    private var thumbnail: ImageView? = null
    private var playButton: ImageView? = null
    private var cellDivider: View? = null

    init {
        // With this view as root, inflate attaches the layout's children here and returns this
        // view, so the padding below applies to the cell itself.
        val view = View.inflate(context, storyLayout, this)
        val leftRightPadding =
            view.resources.getDimensionPixelOffset(R.dimen.related_stories_module_sdk_header_left_right_padding)
        val topBottomPadding =
            view.resources.getDimensionPixelOffset(R.dimen.related_stories_module_sdk_top_bottom_half_margin)

        // The redesigned cell has no start padding and uses the larger bottom-margin dimension
        // above and below.
        if (redesignCell) {
            val sportsPadding =
                view.resources.getDimensionPixelOffset(R.dimen.related_stories_module_sdk_bottom_margin)
            view.setPaddingRelative(0, sportsPadding, leftRightPadding, sportsPadding)
        } else {
            view.setPaddingRelative(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding)
        }
        // A generated id keeps several cells in one hierarchy from sharing an id.
        view.id = View.generateViewId()

        // Each lookup is nullable, and every later use goes through a safe call, so a layout
        // without one of these views still binds.
        provider = findViewById(R.id.related_stories_module_sdk_item_provider)
        providerLogo = findViewById(R.id.related_stories_module_sdk_item_provider_logo)
        title = findViewById(R.id.related_stories_module_sdk_item_title)
        publishedTime = findViewById(R.id.related_stories_module_sdk_item_published_time)
        share = findViewById(R.id.related_stories_module_sdk_item_share)
        thumbnail = findViewById(R.id.related_stories_module_sdk_item_image)
        playButton = findViewById(R.id.related_stories_module_sdk_item_video_play_button)

        addRippleBackground()

        val shareDrawableTint = ContextCompat.getColor(
            context,
            R.color.related_stories_module_sdk_item_share_icon_color
        )

        share?.updateDrawableColor(shareDrawableTint)

        cellDivider = findViewById(R.id.related_stories_module_sdk_cell_divider)
        // Hides the time and logo at construction; bindStory's logo branch can still make the logo
        // visible again, because it checks the feature config rather than this flag.
        if (redesignCell) {
            updateCellDesign()
        }
    }

    /**
     * Method that is called when an related stories item is clicked by user.
     */
    private fun onRelatedStoryItemClicked(
        selectedStory: RelatedStoryContent,
        isOnVideoClicked: Boolean = false
    ) {
        // Picks the subsection label sent with click tracking and stored in the shared map.
        val subSec = when (moduleType) {
            "MODULE_TYPE_RELATED_STORIES" -> R.string.article_ui_sdk_related_stories_subsec
            else -> R.string.article_ui_sdk_read_more_subsec
        }
        val subSecText = resources.getString(subSec)

        // Logs before the map is updated below, so this event carries the previous pl2, subsec and
        // _rid values.
        RelatedStoriesTrackingUtils.logRelatedStoriesItemClick(
            position + 1,
            selectedStory.uuid,
            selectedStory.type,
            selectedStory.requestId,
            "hdln",
            sectionIndex,
            moduleType,
            additionalTrackingParams,
            subSecText
        )

        // Increments a counter kept as a string: a missing key gives 1 + 1 = "2", and "2" becomes
        // "3". A non-numeric value makes toInt throw. The map is the instance passed to bindStory,
        // so the change is visible to its other holders.
        additionalTrackingParams["pl2"] =
            ((additionalTrackingParams["pl2"]?.toInt() ?: 1) + 1).toString()
        additionalTrackingParams["subsec"] = subSecText
        additionalTrackingParams["_rid"] = selectedStory.requestId
        // If no listener was bound or it has been collected, no event is sent, but the click has
        // already been logged.
        viewActionListener?.get()?.let {
            it.onModuleEvent(
                RelatedStoriesModuleEventInfo(
                    RelatedStoriesModuleEventData(
                        position,
                        selectedStory,
                        relatedStories,
                        additionalTrackingParams
                    ),
                    context,
                    if (isOnVideoClicked) {
                        "RELATED_STORIES_VIDEO_CLICKED"
                    } else {
                        "RELATED_STORIES_ITEM_CLICKED"
                    }
                )
            )
        }
    }

    /**
     * Hides the published time and provider logo for the redesigned cell.
     */
    private fun updateCellDesign() {
        publishedTime?.visibility = View.GONE
        providerLogo?.visibility = View.GONE
    }

    /**
     * Overrides must call this, since it stores the state that the click handlers, image callbacks
     * and reportView read.
     */
    @CallSuper
    open fun bindStory(
        content: RelatedStoryContent,
        relatedStories: List<RelatedStoryContent>,
        featureConfig: RelatedStoriesFeatureConfig,
        actionListener: WeakReference<IModuleViewActionListener>?,
        moduleType: String,
        position: Int,
        sectionIndex: Int?,
        additionalTrackingParams: HashMap<String, String>
    ) {
        this.position = position
        this.contentUUid = content.uuid
        this.contentType = content.type
        this.requestId = content.requestId
        this.relatedStories = relatedStories
        this.additionalTrackingParams = additionalTrackingParams
        this.viewActionListener = actionListener
        this.sectionIndex = sectionIndex
        this.moduleType = moduleType

        // A null or blank square image URL hides the thumbnail, leaving a text-only cell.
        val imageUrl = content.image?.squareUrl
        if (!imageUrl.isNullOrBlank()) {
            thumbnail?.let { image ->
                image.visibility = View.VISIBLE
                // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
                val decodeFormat = DecodeFormat.PREFER_RGB_565

                image.loadImg(
                    imageUrl,
                    roundingRadius = 20,
                    into = object : CustomViewTarget<ImageView, Drawable>(image) {
                        // On a failed load, both the thumbnail and the play button are hidden, so
                        // the cell falls back to text.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            image.visibility = View.GONE
                            playButton?.visibility = View.GONE
                        }

                        // A cleared request hides the image the same way, so a stale drawable is
                        // never left showing.
                        override fun onResourceCleared(placeholder: Drawable?) {
                            image.visibility = View.GONE
                            playButton?.visibility = View.GONE
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            image.visibility = View.VISIBLE
                            image.setImageDrawable(resource)
                            // Reads the contentType field when the load finishes, not
                            // content.type, so a cell rebound before the image arrives uses its
                            // latest content's type.
                            if (contentType == RelatedStoryType.VIDEO) {
                                playButton?.visibility = View.VISIBLE
                            } else {
                                playButton?.visibility = View.GONE
                            }
                        }
                    },
                    decodeFormat = decodeFormat
                )
                image.contentDescription = content.title
            }
        } else {
            thumbnail?.visibility = View.GONE
        }

        provider?.text = content.publisher

        val isNightMode = ThemeUtils.isNightMode(context)
        val logoUrl = if (!isNightMode) content.publisherImageUrl else content.publisherDarkImageUrl

        // The logo replaces the publisher text only when a URL exists for the current theme, logos
        // are enabled and the sports redesign is off; otherwise the text is shown and the logo
        // hidden.
        if (!logoUrl.isNullOrBlank() && featureConfig.publisherLogosEnabled && !featureConfig.sportsCellsRedesign) {
            // The text is hidden before the load starts and shown again only if the load fails.
            provider?.visibility = View.GONE
            providerLogo?.visibility = View.VISIBLE
            providerLogo?.let { providerLogoImageView ->
                providerLogoImageView.loadImg(
                    logoUrl,
                    into = object : CustomViewTarget<ImageView, Drawable>(providerLogoImageView) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            providerLogoImageView.visibility = View.GONE
                            provider?.visibility = View.VISIBLE
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            providerLogoImageView.setImageDrawable(resource)
                            provider?.visibility = View.GONE
                        }
                    }
                )
            }
            providerLogo?.contentDescription = content.publisher
        } else {
            provider?.visibility = View.VISIBLE
            providerLogo?.visibility = View.GONE
        }

        // Decodes HTML entities and trims whitespace; a null title, or a null result, yields an
        // empty string.
        title?.text = StringUtils.unescapeHtml4(content.title ?: "")?.trim() ?: ""

        val publishedTimeString = DateTimeUtils.elapsedTimeFromNowWithShortDisplay(
            context,
            content.publishedAt
        )

        // Wraps the short elapsed-time string in the localized published-time format.
        publishedTime?.text = context.resources.getString(
            R.string.related_stories_module_sdk_relative_published_time,
            publishedTimeString
        )

        // The share icon stays hidden for every bound item.
        share?.visibility = View.GONE

        // A thumbnail tap reports a video click only when the content is a video; a tap anywhere
        // else on the cell always reports an item click.
        thumbnail?.setOnClickListener {
            onRelatedStoryItemClicked(content, content.type == RelatedStoryType.VIDEO)
        }

        setOnClickListener {
            onRelatedStoryItemClicked(content)
        }
    }

    /**
     * Uses the caller's reportingPosition rather than the stored position. Example: calls at 5000
     * ms, 5800 ms and 6100 ms log the first and third, since 800 is not above 1000 but 1100 is; a
     * gap of exactly 1000 is skipped.
     */
    internal fun reportView(reportingPosition: Int) {
        if (System.currentTimeMillis() - lastReported > 1000L) {
            val subSec = when (moduleType) {
                "MODULE_TYPE_RELATED_STORIES" -> R.string.article_ui_sdk_related_stories_subsec
                else -> R.string.article_ui_sdk_read_more_subsec
            }
            val subSecText = resources.getString(subSec)
            RelatedStoriesTrackingUtils.logRelatedStoriesItemView(
                reportingPosition + 1,
                contentUUid,
                contentType,
                requestId,
                "content",
                sectionIndex,
                moduleType,
                additionalTrackingParams,
                subSecText
            )
            // Updated only when an event is logged, so skipped calls do not extend the one-second
            // window.
            lastReported = System.currentTimeMillis()
        }
    }
}
