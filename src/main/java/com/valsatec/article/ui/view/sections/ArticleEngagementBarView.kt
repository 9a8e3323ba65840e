/*
 * Renders the article engagement bar: a row of icons for font size, share, copy link, one social
 * flex icon and comments with a count, plus an upsell container and up to four configurable custom
 * items. bind() reads the feature config to decide each icon's visibility, swaps in configured
 * drawables through setFlexItemIcon, and attaches click listeners. The font-size, share, link and
 * social listeners reach this view only through a WeakReference and are cut loose from their old
 * state before being replaced on each rebind. Once the icons are settled, bind() counts the
 * visible images, and that count drives how CommentCountTextWatcher formats the comment count.
 * onDestroy() clears the listener state and click handlers before delegating to the superclass.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.EngagementBarCustomItem
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkCommentsMessageBinding
import com.valsatec.article.ui.databinding.ArticleUiSdkEngagementBarBinding
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.enums.EngagementBarFlexItem
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.extensions.updateDrawableColor
import com.valsatec.article.ui.fragment.BottomFontSheetFragment
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.android.module.relatedstories.ui.utils.ThemeUtils
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.android.comments.CommentsSDK
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.api.config.TrackingConfig
import java.lang.ref.WeakReference

/**
 * Section view for the engagement bar. The click listeners are created in bind(), so icons do
 * nothing until bind() has run at least once.
 */
internal class ArticleEngagementBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * The two-argument inflate attaches the layout directly under this view. bind() later casts
     * this view's first child to ConstraintLayout, so the layout's first top-level element must
     * stay a ConstraintLayout.
     */
    private val binding = ArticleUiSdkEngagementBarBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Number of visible ImageViews counted at the end of the last full bind. It is not reset when
     * bind() returns early for a disabled bar.
     */
    internal var iconCount = INITIAL_VALUE

    /**
     * Listeners are kept in fields so that the next bind() or onDestroy() can null out their view
     * and content references before dropping them.
     */
    private var fontSizeClickListener: FontSizeClickListener? = null
    private var facebookClickListener: SocialIconClickListener? = null
    private var twitterClickListener: SocialIconClickListener? = null
    private var linkClickListener: LinkCopyClickListener? = null
    private var shareClickListener: ShareClickListener? = null

    /**
     * Set only when the upsell module view reports it is available; otherwise it keeps whatever
     * the previous bind stored.
     */
    private var upsellContainerRef: WeakReference<ArticleEngagementBarUpsellContainer>? = null

    /**
     * Slot lists used by bindCustomItem, so its index must be 0..1 for the left list and 0..3 for
     * the right list.
     */
    private var leftCustomItemViews = listOf<ImageView>()
    private var rightCustomItemViews = listOf<ImageView>()

    /**
     * Tints every built-in icon with one shared color. The divider gets its own color only when
     * the GtAmerica theme check passes.
     */
    init {
        this.isClickable = true

        context.apply {
            val iconColor = ContextCompat.getColor(this, R.color.article_ui_sdk_engagement_bar_icon_color)
            binding.articleUiSdkEngagementBarImgFontSizeIcon.updateDrawableColor(iconColor)
            binding.articleUiSdkEngagementBarImgFontSizeIconRight.updateDrawableColor(iconColor)
            binding.articleUiSdkEngagementBarFacebookIcon.updateDrawableColor(iconColor)
            binding.articleUiSdkEngagementBarTwitterIcon.updateDrawableColor(iconColor)
            binding.articleUiSdkEngagementBarShareIcon.updateDrawableColor(iconColor)
            binding.articleUiSdkEngagementBarLinkIcon.updateDrawableColor(iconColor)
            binding.articleUiSdkEngagementBarCommentsIcon.updateDrawableColor(iconColor)

            // Divider
            if (ThemeDelegate.isGtAmerica()) {
                binding.articleUiSdkEngagementBarDivider.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.article_ui_sdk_gt_america_engagement_bar_divider_color)
                )
            }
        }

        // Order matters: index 0 of the right list is Right1, the one slot that bindCustomItem
        // re-anchors against the share and social icons.
        leftCustomItemViews = listOf(
            binding.articleUiSdkEngagementBarCustomItemLeft1,
            binding.articleUiSdkEngagementBarCustomItemLeft2
        )

        rightCustomItemViews = listOf(
            binding.articleUiSdkEngagementBarCustomItemRight1,
            binding.articleUiSdkEngagementBarCustomItemRight2,
            binding.articleUiSdkEngagementBarCustomItemRight3,
            binding.articleUiSdkEngagementBarCustomItemRight4
        )
        val iconColor = ContextCompat.getColor(context, R.color.article_ui_sdk_engagement_bar_icon_color)
        leftCustomItemViews.forEach { it.updateDrawableColor(iconColor) }
        rightCustomItemViews.forEach { it.updateDrawableColor(iconColor) }
    }

    /**
     * The publisher listener gets the first chance to handle the tap. The click is logged either
     * way, and the CommentsSDK activity opens only when the listener is missing, has been
     * collected, or returns false.
     */
    private fun launchComments(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?
    ) {
        // The Elvis operator maps both a null WeakReference and a collected listener to false, so
        // the SDK path runs in those cases.
        val handledByPublisher = articleActionListener?.get()
            ?.onArticleElementClick(
                ActionType.COMMENTS_CLICK,
                content,
                context,
                articleViewConfig.additionalTrackingParams
            ) ?: false
        // Logged before the handled check, so tracking fires even when the publisher consumes the
        // click.
        ArticleTrackingUtils.logArticleCommentClick(
            content.uuid,
            StringUtils.reportedType(content),
            StringUtils.reportedContentType(content),
            content.requestId,
            articleViewConfig.additionalTrackingParams
        )
        if (!handledByPublisher) {
            val partnerId: String = StringUtils.contentLicenseId(content) ?: ""
            val pageType: String = StringUtils.reportedContentType(content)

            Log.d("EngagementBarView", "partnerId: $partnerId, pageType: $pageType")
            // The section and subsection come from the p_sec and p_subsec keys of the inherited
            // additionalTrackingParams. A missing key falls back through the Elvis operator
            // instead of failing the build.
            val trackingConfig = TrackingConfig
                .Builder()
                .partnerId(partnerId)
                .pageType(pageType)
                .section(additionalTrackingParams["p_sec"] ?: "")
                .subSection(additionalTrackingParams["p_subsec"] ?: "")
                .build()

            val launchConfig = LaunchConfig.Builder().conversationId(content.uuid)
                .contentUrl(content.link)
                .trackingConfig(trackingConfig)
            // contentUrl was already set to link above, and this later call decides the final
            // value: hosted content keeps link, while other content uses previewUrl.
            if (content.isHosted) {
                launchConfig.contentUrl(content.link)
            } else {
                launchConfig.contentUrl(content.previewUrl)
            }
            val builtLaunchConfig = launchConfig.build()
            Log.d("Comments", "launchComments: " + content.link + " ++++ " + content.previewUrl)
            CommentsSDK.launchCommentsActivity(context, builtLaunchConfig)
        }
    }

    /**
     * Used when comments are disabled. It follows the same publisher-first and logging sequence as
     * launchComments with the same COMMENTS_CLICK action type, but its fallback is an
     * informational dialog.
     */
    private fun showCommentsDisabledPopUp(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?
    ) {
        val handledByPublisher = articleActionListener?.get()
            ?.onArticleElementClick(
                ActionType.COMMENTS_CLICK,
                content,
                context,
                articleViewConfig.additionalTrackingParams
            ) ?: false
        ArticleTrackingUtils.logArticleCommentClick(
            content.uuid,
            StringUtils.reportedType(content),
            StringUtils.reportedContentType(content),
            content.requestId,
            articleViewConfig.additionalTrackingParams
        )
        // The dialog is created before the button listener is attached, so the click lambda can
        // capture alertDialog and dismiss it.
        if (!handledByPublisher) {
            val builder = AlertDialog.Builder(
                context,
                R.style.ArticleUiSdkCommentsAlertDialog
            )
            val binder = ArticleUiSdkCommentsMessageBinding.inflate(LayoutInflater.from(context))
            builder.setView(binder.root)
            val alertDialog = builder.create()
            binder.commentsOkButton.setOnClickListener {
                alertDialog.dismiss()
            }
            alertDialog.show()
        }
    }

    /**
     * Binds one configured item into a slot. It reads the articleActionListener and
     * articleViewConfig members set by super.bind(), so it must only run after bind() has called
     * the superclass.
     */
    private fun bindCustomItem(item: EngagementBarCustomItem, isLeft: Boolean, index: Int, content: ArticleContent) {
        val view = if (isLeft) leftCustomItemViews[index] else rightCustomItemViews[index]

        // Only the first right slot is re-anchored. Its end is tied to the first visible icon in
        // the order facebook, twitter, link, share. For example, with facebook gone and twitter
        // visible it ends at twitter's start. If none is visible, the XML constraint stays.
        if (!isLeft && index == 0) {
            val widthAffectedViews = listOf(
                binding.articleUiSdkEngagementBarFacebookIcon,
                binding.articleUiSdkEngagementBarTwitterIcon,
                binding.articleUiSdkEngagementBarLinkIcon,
                binding.articleUiSdkEngagementBarShareIcon
            )

            val firstVisibleWidthView = widthAffectedViews.firstOrNull { it.isVisible }
            if (firstVisibleWidthView != null) {
                val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.endToStart = firstVisibleWidthView.id
                view.layoutParams = layoutParams
            }
        }

        // The host is notified with the slot view and the lifecycle scope before the click
        // listener is set and before the view becomes visible.
        articleActionListener?.get()?.onEngagementBarCustomItemShown(
            item.id,
            view,
            content,
            articleViewConfig?.additionalTrackingParams ?: emptyMap(),
            this.findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
        )

        view.setOnClickListener(
            EngagementBarItemClickListener(this, item, view, content)
        )
        findViewTreeLifecycleOwner()

        view.contentDescription = item.contentDescription
        view.visibility = View.VISIBLE
    }

    /**
     * Runs top to bottom: visibility of built-in icons, comments, upsell, custom items, then the
     * icon count and count-text mode, and finally whole-bar visibility. Later steps read
     * visibilities set by earlier ones.
     */
    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        // Must come first, since later code reads this.articleViewConfig and
        // this.articleActionListener, which the superclass sets.
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // Don't display icons at all if engagement bar is disabled
        if (!articleViewConfig.featureConfig.engagementBarConfig.enabled) {
            // Returning here skips every later step, so listeners, iconCount and the upsell
            // reference all keep their values from the previous bind.
            visibility = View.GONE
            return
        }

        // Only the right-hand font-size icon is ever shown and made clickable; the left one is
        // hidden in both branches.
        if (articleViewConfig.featureConfig.engagementBarConfig.fontSizeFeatureEnabled) {
            setFlexItemIcon(EngagementBarFlexItem.FONT_SIZE,
                listOf(binding.articleUiSdkEngagementBarImgFontSizeIcon, binding.articleUiSdkEngagementBarImgFontSizeIconRight))

            // Detaching the old listener from the view makes any click still routed to it return
            // early.
            fontSizeClickListener?.let { it.viewRef = null }
            fontSizeClickListener = FontSizeClickListener(
                WeakReference(this),
                content.uuid,
                StringUtils.reportedType(content),
                StringUtils.reportedContentType(content),
                content.requestId,
                articleViewConfig.additionalTrackingParams
            )
            binding.articleUiSdkEngagementBarImgFontSizeIconRight.visibility = View.VISIBLE
            binding.articleUiSdkEngagementBarImgFontSizeIcon.visibility = View.GONE
            binding.articleUiSdkEngagementBarImgFontSizeIconRight.setOnClickListener(fontSizeClickListener)
        } else {
            binding.articleUiSdkEngagementBarImgFontSizeIcon.visibility = View.GONE
            binding.articleUiSdkEngagementBarImgFontSizeIconRight.visibility = View.GONE
        }

        // share, copy link and social icons
        // Hide share, copy link and social icons if the URL is blank
        if (content.link.isNullOrBlank()) {
            binding.articleUiSdkEngagementBarShareIcon.visibility = View.GONE
            binding.articleUiSdkEngagementBarLinkIcon.visibility = View.GONE
            binding.articleUiSdkEngagementBarFacebookIcon.visibility = View.GONE
            binding.articleUiSdkEngagementBarTwitterIcon.visibility = View.GONE
        } else {
            // Share
            setFlexItemIcon(EngagementBarFlexItem.SHARE, listOf(binding.articleUiSdkEngagementBarShareIcon))
            if (articleViewConfig.featureConfig.engagementBarConfig.shareFeatureEnabled) {
                binding.articleUiSdkEngagementBarShareIcon.visibility = View.VISIBLE

                // The previous share listener is emptied so a stale instance cannot share old
                // content.
                shareClickListener?.let {
                    it.viewRef = null
                    it.content = null
                }

                shareClickListener = ShareClickListener().apply {
                    this.viewRef = WeakReference(this@ArticleEngagementBarView)
                    this.content = content
                    listenerRef = articleActionListener
                }
                binding.articleUiSdkEngagementBarShareIcon.setOnClickListener(shareClickListener)
            } else {
                binding.articleUiSdkEngagementBarShareIcon.visibility = View.GONE
            }

            // Link-Copy
            if (articleViewConfig.featureConfig.engagementBarConfig.copyLinkEnabled) {
                setFlexItemIcon(EngagementBarFlexItem.COPY_LINK, listOf(binding.articleUiSdkEngagementBarLinkIcon))
                binding.articleUiSdkEngagementBarLinkIcon.visibility = View.VISIBLE
                // Cancelling the old toast keeps a "copied" message from the previous content from
                // lingering after a rebind.
                linkClickListener?.let {
                    it.viewRef = null
                    it.content = null
                    it.toast?.cancel()
                    it.toast = null
                }
                linkClickListener = LinkCopyClickListener().apply {
                    this.viewRef = WeakReference(this@ArticleEngagementBarView)
                    this.content = content
                }
                binding.articleUiSdkEngagementBarLinkIcon.setOnClickListener(linkClickListener)
            } else {
                binding.articleUiSdkEngagementBarLinkIcon.visibility = View.GONE
            }

            // Facebook and Twitter icons
            val flexItem = articleViewConfig.featureConfig.engagementBarConfig.flexItem
            // At most one social icon is shown. Any flex item other than FACEBOOK or TWITTER hides
            // both.
            when (flexItem) {
                EngagementBarFlexItem.FACEBOOK -> {
                    binding.articleUiSdkEngagementBarFacebookIcon.apply {
                        visibility = View.VISIBLE
                    }
                    binding.articleUiSdkEngagementBarTwitterIcon.visibility = View.GONE
                    facebookClickListener?.let {
                        it.viewRef = null
                        it.content = null
                    }
                    facebookClickListener = SocialIconClickListener(
                        WeakReference(this),
                        content.apply { },
                        flexItem
                    )
                    binding.articleUiSdkEngagementBarFacebookIcon.setOnClickListener(facebookClickListener)
                }

                EngagementBarFlexItem.TWITTER -> {
                    binding.articleUiSdkEngagementBarFacebookIcon.visibility = View.GONE
                    binding.articleUiSdkEngagementBarTwitterIcon.apply {
                        visibility = View.VISIBLE
                    }
                    twitterClickListener?.let {
                        it.viewRef = null
                        it.content = null
                    }
                    twitterClickListener = SocialIconClickListener(
                        WeakReference(this),
                        content.apply { },
                        flexItem
                    )
                    binding.articleUiSdkEngagementBarTwitterIcon.setOnClickListener(twitterClickListener)
                }

                else -> {
                    binding.articleUiSdkEngagementBarFacebookIcon.visibility = View.GONE
                    binding.articleUiSdkEngagementBarTwitterIcon.visibility = View.GONE
                }
            }
        }

        // The item listener can veto the comments entry for this content. Without a listener,
        // comments count as allowed.
        val enableItem = articleViewConfig.featureConfig.engagementBarConfig.engagementBarItemListener?.enableItem(
            "COMMENTS",
            content
        ) ?: true

        // Comments
        val legacyHandlesEnabled =
            articleViewConfig.featureConfig.commentsIconEnabled && enableItem
        val commentsFeatureEnabled =
            articleViewConfig.featureConfig.commentsEnabled && enableItem
        // Opening comments in the app needs the app-handles flag, the comments feature and a
        // non-blank uuid.
        val openCommentsEnabled =
            articleViewConfig.featureConfig.commentsHandledByApp &&
                commentsFeatureEnabled &&
                content.uuid.isNotBlank() && enableItem

        // The icon shows when any one path applies. For example, with commentsEnabled true, both
        // other flags false, and the SDK initialized, commentsAllowed true and a non-blank uuid,
        // the third term makes it visible.
        binding.articleUiSdkEngagementBarCommentsIcon.toVisibleOrGone(
            legacyHandlesEnabled ||
                openCommentsEnabled ||
                (commentsFeatureEnabled &&
                    CommentsSDK.isInitialized() && content.commentsAllowed && content.uuid.isNotBlank())
        ) {
            setFlexItemIcon(EngagementBarFlexItem.COMMENTS_ICON,
                listOf(binding.articleUiSdkEngagementBarCommentsIcon))
        }

        // Both count views are styled and shown here. When commentsCountEnabled is true, the block
        // after the icon count hides one of them again.
        if (openCommentsEnabled || articleViewConfig.featureConfig.engagementBarConfig.commentsCountEnabled) {

            val engagementFontAttr = ThemeDelegate.commentsCountAttrs()

            listOf(
                binding.articleUiSdkEngagementBarCommentsCount,
                binding.articleUiSdkEngagementBarCommentsCountWithUnit
            ).forEach {
                // In night mode the dark-mode color resource is chosen, otherwise the light-mode
                // one.
                val fontColor = if (ThemeUtils.isNightMode(context)) {
                    engagementFontAttr.color.darkModeResId
                } else {
                    engagementFontAttr.color.lightModeResId
                }
                val fontResId = engagementFontAttr.resId
                // If the themed font cannot be loaded (Resources.NotFoundException is a
                // RuntimeException), the bundled semi-bold font is used instead.
                val font = try {
                    ResourcesCompat.getFont(context, fontResId)
                } catch (e: RuntimeException) {
                    ResourcesCompat.getFont(context, com.yahoo.android.fonts.R.font.yfont_semi_bold)
                }

                val style = Typeface.create(font, Typeface.NORMAL)
                val lineHeight = engagementFontAttr.lineHeight

                // A line height is applied only when it is positive. TextView.setLineHeight exists
                // from API 28.
                if (lineHeight > 0) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        it.lineHeight = lineHeight.toInt()
                    } else {
                        it.setLineSpacing(lineHeight - lineHeight, 1f)
                    }
                }

                it.typeface = style
                it.setTextColor(ResourcesCompat.getColor(it.resources, fontColor, null))
                // The float setter of TextView.textSize treats the value as sp.
                it.textSize = engagementFontAttr.size.value
            }

            binding.articleUiSdkEngagementBarCommentsCount.visibility = View.VISIBLE
            binding.articleUiSdkEngagementBarCommentsCountWithUnit.visibility = View.VISIBLE
        } else {
            binding.articleUiSdkEngagementBarCommentsCount.visibility = View.GONE
            binding.articleUiSdkEngagementBarCommentsCountWithUnit.visibility = View.GONE
        }

        // The branch is chosen from commentsFeatureEnabled as captured at bind time. For example,
        // with commentsIconEnabled true and commentsEnabled false, the icon is visible but a tap
        // opens the disabled pop-up.
        val commentsClickAction = {
            if (commentsFeatureEnabled) {
                launchComments(content, articleViewConfig, articleActionListener)
            } else {
                showCommentsDisabledPopUp(content, articleViewConfig, articleActionListener)
            }
        }

        // Each view gets its own debounce listener, so the three 500 ms windows are tracked
        // independently.
        binding.articleUiSdkEngagementBarCommentsIcon.clickWithDebounce(commentsClickAction)

        binding.articleUiSdkEngagementBarCommentsCount.clickWithDebounce(commentsClickAction)

        binding.articleUiSdkEngagementBarCommentsCountWithUnit.clickWithDebounce(commentsClickAction)

        if (articleViewConfig.featureConfig.articleUpsellConfig.engagementBarUpsellEnabled) {
            binding.articleUiSdkEngagementBarCryptoUpsellView.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
            // Update the reference to the upsell container
            val upsellContainer = binding.articleUiSdkEngagementBarCryptoUpsellView
            // Only an available module view is exposed through engagementBarUpsellContainerRef().
            if (upsellContainer.moduleViewIsAvailable()) {
                upsellContainerRef = WeakReference(upsellContainer)
            }
        } else {
            // If the crypto upsell isn't enabled don't show the container
            binding.articleUiSdkEngagementBarCryptoUpsellView.visibility = View.GONE
        }

        // Handle custom items
        val customEnabledItems = this.articleViewConfig?.featureConfig?.engagementBarConfig
            ?.engagementBarCustomItems

        // An item takes part only if it is enabled and not vetoed by the item listener; a missing
        // listener allows it.
        if (!customEnabledItems.isNullOrEmpty()) {
            val customLeftItems = customEnabledItems.filter {
                it.leftAligned && it.enabled &&
                    (this.articleViewConfig?.featureConfig?.engagementBarConfig?.engagementBarItemListener
                        ?.enableItem(it.id, content) ?: true)
            }
            val customRightItems = customEnabledItems.filter {
                !it.leftAligned && it.enabled &&
                    (this.articleViewConfig?.featureConfig?.engagementBarConfig?.engagementBarItemListener
                        ?.enableItem(it.id, content) ?: true)
            }
            // All enabled custom items are bound to the right-side slots
            val bindRightItems = customRightItems + customLeftItems
            val bindLeftItems = emptyList<EngagementBarCustomItem>()

            // Set the terminal view for the first view of EndToStart constraint, which is font size
            if (bindRightItems.isNotEmpty()) {
                // This anchor is applied whenever at least one custom item binds, even if fewer
                // than four slots end up filled.
                val lastRightItem = binding.articleUiSdkEngagementBarCustomItemRight4
                val fontSizeView = binding.articleUiSdkEngagementBarImgFontSizeIconRight

                val layoutParams = fontSizeView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.endToStart = lastRightItem.id
                fontSizeView.layoutParams = layoutParams
            }

            for(index in 0 until 2) {
                if(bindLeftItems.size - 1 >= index) {
                    bindCustomItem(bindLeftItems[index], true, index, content)
                }
            }

            // At most four items bind, in list order. For example, two right items and one left
            // item fill Right1, Right2, then Right3 with the left item. A fifth or later item is
            // dropped.
            for(index in 0 until 4) {
                if(bindRightItems.size - 1 >= index) {
                    bindCustomItem(bindRightItems[index], false, index, content)
                }
            }
        }

        // The comments icon and the count TextViews are not in this list, so they never add to
        // iconCount.
        val allImageViews = listOf(
            binding.articleUiSdkEngagementBarLinkIcon,
            binding.articleUiSdkEngagementBarShareIcon,
            binding.articleUiSdkEngagementBarFacebookIcon,
            binding.articleUiSdkEngagementBarTwitterIcon,
            binding.articleUiSdkEngagementBarImgFontSizeIcon,
            binding.articleUiSdkEngagementBarImgFontSizeIconRight,
            binding.articleUiSdkEngagementBarCustomItemLeft1,
            binding.articleUiSdkEngagementBarCustomItemLeft2,
            binding.articleUiSdkEngagementBarCustomItemRight1,
            binding.articleUiSdkEngagementBarCustomItemRight2,
            binding.articleUiSdkEngagementBarCustomItemRight3,
            binding.articleUiSdkEngagementBarCustomItemRight4
        )

        // For example, with share, link, the right font-size icon and one custom item visible,
        // iconCount is 4.
        iconCount = allImageViews.count { it.visibility == View.VISIBLE }

        val allTextViews = listOf(
            binding.articleUiSdkEngagementBarCommentsCount,
            binding.articleUiSdkEngagementBarCommentsCountWithUnit
        )

        // Each watcher is created only for its side effect: its init block attaches it to the
        // TextView.
        allTextViews.forEach { view ->
            CommentCountTextWatcher(
                view,
                iconCount,
                articleViewConfig.featureConfig.engagementBarConfig.engagementBarMaxIconCount,
                articleViewConfig.featureConfig
            )
        }

        // With more than 3 visible icons only the plain comments count is shown
        if (iconCount > 3 &&
            this.articleViewConfig?.featureConfig?.engagementBarConfig?.commentsCountEnabled == true
        ) {
            // This threshold is the fixed value 3, unlike the configurable
            // engagementBarMaxIconCount the watcher uses. When commentsCountEnabled is not true,
            // neither branch runs, and both count views keep the visibility set earlier.
            this.articleActionListener?.get()?.onEngagementBarCustomTextShown(
                "COMMENT_COUNT",
                binding.articleUiSdkEngagementBarCommentsCount,
                content,
                findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
            )
            binding.articleUiSdkEngagementBarCommentsCountWithUnit.visibility = View.GONE
        } else if (iconCount <= 3 &&
            this.articleViewConfig?.featureConfig?.engagementBarConfig?.commentsCountEnabled == true
        ) {
            this.articleActionListener?.get()?.onEngagementBarCustomTextShown(
                "COMMENT_COUNT_WITH_UNIT",
                binding.articleUiSdkEngagementBarCommentsCountWithUnit,
                content,
                findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
            )
            binding.articleUiSdkEngagementBarCommentsCount.visibility = View.GONE
        }

        // Relies on the inflated layout's first top-level child being the ConstraintLayout that
        // holds the icons.
        val container = this.children.first() as ConstraintLayout

        if (articleViewConfig.featureConfig.sportsRedesignEnabled) {
            container.setBackgroundColor(
                ContextCompat.getColor(context, R.color.article_ui_sdk_sports_background_layout)
            )
        }

        // Only ImageViews that are direct children of the container are checked. The bar is hidden
        // when none of them is visible, even if a count TextView is showing.
        toVisibleOrGone(container.children.filterIsInstance<ImageView>().any { it.isVisible })
    }

    /**
     * May return null or a reference kept from an earlier bind.
     */
    internal fun engagementBarUpsellContainerRef(): WeakReference<ArticleEngagementBarUpsellContainer>? {
        return upsellContainerRef
    }

    /**
     * Replaces the divider color chosen in init with the contrast variant.
     */
    internal fun updateTopDividerColor() {
        val dividerColor = ContextCompat.getColor(
            context,
            R.color.article_ui_sdk_engagement_bar_divider_color_with_contrast
        )
        binding.articleUiSdkEngagementBarDivider.setBackgroundColor(dividerColor)
    }

    // Ignores clicks that follow the previous one within 500 ms
    private fun View.clickWithDebounce(action: () -> Unit) {
        // lastClickTime starts at 0 for each listener, so the first click passes as long as the
        // device has been up for more than 500 ms.
        setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500L) return
                action()
                // The time is recorded after the action returns, so the window is measured from
                // the end of the handled click.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }

    /**
     * Cuts every retained listener off from this view and its content, so a click still delivered
     * to one of them returns early.
     */
    override fun onDestroy() {
        facebookClickListener?.let {
            it.viewRef = null
            it.content = null
        }
        facebookClickListener = null

        twitterClickListener?.let {
            it.viewRef = null
            it.content = null
        }
        twitterClickListener = null

        linkClickListener?.let {
            it.viewRef = null
            it.content = null
            it.toast?.cancel()
            it.toast = null
        }
        linkClickListener = null

        shareClickListener?.let {
            it.viewRef = null
            it.content = null
        }
        shareClickListener = null

        // This listener field is not set to null, unlike the others above.
        fontSizeClickListener?.let {
            it.viewRef = null
        }

        binding.apply {
            articleUiSdkEngagementBarFacebookIcon.setOnClickListener(null)
            articleUiSdkEngagementBarTwitterIcon.setOnClickListener(null)
            articleUiSdkEngagementBarLinkIcon.setOnClickListener(null)
            articleUiSdkEngagementBarShareIcon.setOnClickListener(null)
            articleUiSdkEngagementBarImgFontSizeIcon.setOnClickListener(null)
        }
        super.onDestroy()
    }

    /**
     * Logs a social share and opens the matching share action. It does nothing once its view or
     * content reference has been cleared or the view has been collected.
     */
    private class SocialIconClickListener(
        var viewRef: WeakReference<ArticleEngagementBarView>?,
        var content: ArticleContent?,
        private val flexItem: EngagementBarFlexItem
    ) : OnClickListener {
        override fun onClick(view: View?) {
            // Returns early on a cleared view or content, which is the state rebind and onDestroy
            // leave old instances in.
            val icon = viewRef?.get() ?: return
            val contentToShare = content ?: return

            when (flexItem) {
                EngagementBarFlexItem.FACEBOOK -> {
                    ArticleTrackingUtils.logArticleContentSocial(
                        contentToShare.uuid,
                        StringUtils.reportedType(contentToShare),
                        StringUtils.reportedContentType(contentToShare),
                        "FB",
                        contentToShare.requestId,
                        icon.additionalTrackingParams
                    )
                    // A null link still gets logged above but opens nothing.
                    contentToShare.link?.let { contentLink ->
                        ContentUtils.openShareFacebookAction(
                            contentLink,
                            icon.context
                        )
                    }
                }
                EngagementBarFlexItem.TWITTER -> {
                    ArticleTrackingUtils.logArticleContentSocial(
                        contentToShare.uuid,
                        StringUtils.reportedType(contentToShare),
                        StringUtils.reportedContentType(contentToShare),
                        "Twitter",
                        contentToShare.requestId,
                        icon.additionalTrackingParams
                    )
                    contentToShare.link?.let { contentLink ->
                        ContentUtils.openShareTwitterAction(
                            contentLink,
                            icon.context
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Logs the share before asking the publisher, so tracking fires even if the publisher handles
     * it. The default share runs only when no listener returns true.
     */
    private class ShareClickListener : OnClickListener {
        var viewRef: WeakReference<ArticleEngagementBarView>? = null
        var content: ArticleContent? = null
        var listenerRef: WeakReference<IArticleActionListener>? = null
        override fun onClick(view: View?) {
            val icon = viewRef?.get() ?: return
            val contentToShare = content ?: return
            ArticleTrackingUtils.logArticleShareClick(
                contentToShare.uuid,
                StringUtils.reportedType(contentToShare),
                StringUtils.reportedContentType(contentToShare),
                contentToShare.requestId,
                icon.additionalTrackingParams
            )
            // A collected listener reference counts as not handled.
            val handledByPublisher = listenerRef?.get()?.onArticleElementClick(
                ActionType.SHARE_CLICK,
                contentToShare,
                icon.context,
                icon.additionalTrackingParams
            ) ?: false
            if (!handledByPublisher) {
                ContentUtils.shareArticle(contentToShare, icon.context)
            }
        }
    }

    /**
     * Copies the article via ContentUtils, then shows a custom-view toast. The toast is kept in a
     * field so rebind and onDestroy can cancel it.
     */
    private class LinkCopyClickListener : OnClickListener {
        var viewRef: WeakReference<ArticleEngagementBarView>? = null
        var content: ArticleContent? = null
        var toast: Toast? = null
        override fun onClick(view: View?) {
            val icon = viewRef?.get() ?: return
            val contentToCopy = content ?: return
            ArticleTrackingUtils.logArticleContentCopy(
                contentToCopy.uuid,
                StringUtils.reportedType(contentToCopy),
                StringUtils.reportedContentType(contentToCopy),
                contentToCopy.requestId,
                icon.additionalTrackingParams
            )
            ContentUtils.copyArticle(contentToCopy, icon.context)
            val layoutInflater = LayoutInflater.from(icon.context)
            // Cancelling the previous toast keeps repeated taps from queuing several messages.
            toast?.cancel()
            toast = Toast(icon.context).apply {
                setView(layoutInflater.inflate(R.layout.article_ui_sdk_link_copied, null))
                duration = Toast.LENGTH_LONG
                show()
            }
        }
    }

    /**
     * Tracking values are captured at construction, so a click needs only the view's context and
     * no ArticleContent.
     */
    private class FontSizeClickListener(
        var viewRef: WeakReference<ArticleEngagementBarView>?,
        private val contentUuid: String,
        private val reportedType: String,
        private val reportedContentType: String,
        private val requestId: String?,
        private val additionalTrackingParams: HashMap<String, String>?
    ) : OnClickListener {
        /**
         * The view's context may be a wrapper, so it is unwrapped to find the hosting activity.
         */
        override fun onClick(view: View?) {
            val context = viewRef?.get()?.context ?: return
            // the font bottom sheet needs the activity's fragment manager
            val activityContext = ActivityUtils.getActivityContext(context)
            // Any context that is not a FragmentActivity makes the click a no-op, with nothing
            // logged.
            when (activityContext) {
                is FragmentActivity -> {
                    val supportFragmentManager = activityContext.supportFragmentManager
                    if (supportFragmentManager != null) {
                        ArticleTrackingUtils.logArticleFontChangeClick(
                            contentUuid,
                            reportedType,
                            reportedContentType,
                            requestId,
                            additionalTrackingParams
                        )
                        BottomFontSheetFragment.showFontBottomSheet(supportFragmentManager)
                    }
                }
            }
        }
    }

    /**
     * Rewrites raw count text into display text once. It removes itself before writing, so only
     * the first non-empty change to the TextView is formatted by this instance.
     */
    internal class CommentCountTextWatcher(
        private val textView: TextView,
        private val iconCount: Int,
        private val maxIconCount: Int,
        private val featureConfig: FeatureConfig
    ) : TextWatcher {

        /**
         * Attaching in init is what makes constructing the watcher enough to activate it.
         */
        init {
            textView.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Empty or null text is ignored and the watcher stays attached until real text arrives.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) return
            // Detaching first keeps the assignment to textView.text from re-entering
            // afterTextChanged.
            textView.removeTextChangedListener(this)
            val commentsCount = s.toString()
                .let { it.toIntOrNull() ?: "\\d+".toRegex().find(it)?.value?.toInt() ?: 0 }
            // For example, with iconCount 2, max 3, showOnlyCommentsCount false and 12 comments,
            // the plural reactions string for 12 is used. With showOnlyCommentsCount true,
            // formatCountText(12) gives "12".
            val formattedCount = if (commentsCount == 0) {
                formatCountText(0, textView.context)
            } else {
                if (iconCount > maxIconCount || featureConfig.engagementBarConfig.showOnlyCommentsCount) {
                    formatCountText(commentsCount, textView.context)
                } else {
                    textView.context.resources.getQuantityString(
                        R.plurals.article_ui_sdk_number_of_reactions,
                        commentsCount,
                        commentsCount
                    )
                }
            }
            textView.text = formattedCount
        }

        /**
         * @return the text shown for the given number of comments
         */
        private fun formatCountText(count: Int, context: Context): String {
            // For zero, showOnlyCommentsCount gives "0". Otherwise, an iconCount within the
            // maximum gives the view-comments string.
            return when {
                count == 0 && featureConfig.engagementBarConfig.showOnlyCommentsCount -> "0"
                count == 0 && iconCount <= maxIconCount -> context.resources.getString(R.string.article_ui_sdk_view_comments)
                count != 0 && (count <= 0 || iconCount <= maxIconCount) -> count.toString()
                else -> ""
            }
        }
    }

    // Sets the icon configured for the flex item on the given views
    private fun setFlexItemIcon(item: EngagementBarFlexItem, views: List<ImageView>) {
        // Get the icon from the app config if available
        val featureConfig = articleViewConfig?.featureConfig
        // Reads the member config set by super.bind(), so it must only be called after the
        // superclass bind.
        val engagementBarConfig = featureConfig?.engagementBarConfig
        // Icons are looked up by the item's value() key. When no entry exists, the views keep
        // their current drawable.
        val resID = engagementBarConfig?.flexItemIcons?.get(item.value())
        resID?.let { iconValue ->
            views.map { it.setImageResource(iconValue) }
        }
    }

    companion object {
        /**
         * Starting value of iconCount before any bind.
         */
        private const val INITIAL_VALUE = 0
    }
}
