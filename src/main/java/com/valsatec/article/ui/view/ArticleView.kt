/*
 * Hosts one article: it inflates the layout, builds section views from the content, stacks them in
 * a nested scroll view and binds each one after a short post. Scroll events go to
 * onContentScrolled. It derives reading progress from scrollMetrics, reports each changed
 * percentage to the action listener, and drives the back button style, the next-article banner and
 * the animated engagement bar height in EngagementBarState. Lifecycle calls fan out to every
 * section and the engagement bar, and register or drop the font-size preference listener.
 * setupUiElement must have set binding before bindView runs. displayError and
 * handleArticleContentLoaded switch between the error and content states and fade out the progress
 * overlay.
 */
package com.valsatec.article.ui.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkArticleViewBinding
import com.valsatec.article.ui.databinding.ArticleUiSdkErrorMessageBinding
import com.valsatec.article.ui.enums.CustomArticleViewStyle
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.fragment.ArticleViewModel
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.interfaces.IArticleView
import com.valsatec.article.ui.interfaces.IArticleWebViewListener
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.interfaces.IFontSizeChangeListener
import com.valsatec.article.ui.interfaces.events.listeners.IArticleEventListener
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.utils.AnimationUtils
import com.valsatec.article.ui.utils.CommonDisplayUtils
import com.valsatec.article.ui.utils.PreferenceUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.utils.YCrashManagerUtils
import com.valsatec.article.ui.view.behavior.ArticleCoordinatorLayoutBehavior
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.sections.Article360ImageView
import com.valsatec.article.ui.view.sections.ArticleEngagementBarUpsellContainer
import com.valsatec.article.ui.view.sections.ArticleHeaderUpsellContainer
import com.valsatec.article.ui.view.sections.ArticlePlayerVideoView
import com.valsatec.article.ui.view.sections.ArticleRecirculationStoriesView
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.valsatec.article.ui.view.sections.ArticleSectionsBuilder
import com.valsatec.article.ui.view.sections.ArticleWebView
import com.valsatec.article.ui.view.sections.ArticlePlayerAudioView
import com.valsatec.article.ui.view.sections.ArticleGamAdView
import com.valsatec.article.ui.view.sections.ArticlePencilAdView
import com.valsatec.article.ui.view.sections.ArticleMideMexAdView
import com.valsatec.article.ui.view.state.ArticleViewSavedState
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo
import com.yahoo.android.comments.CommentsSDK
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.lang.ref.WeakReference

import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Listeners and the cookie provider are held through WeakReference, so this view does not keep
 * them reachable. articleViewConfig and articleActionListener are var because bindView replaces
 * them with the values of each bind.
 */
@Suppress("TooManyFunctions", "LargeClass", "TooGenericExceptionCaught")
open class ArticleView @JvmOverloads constructor(
    context: Context,
    internal var articleViewConfig: ArticleViewConfig = ArticleViewConfig(),
    internal var articleActionListener: WeakReference<IArticleActionListener>? = null,
    internal var cookieProvider: WeakReference<ICookieProvider>? = null,
    internal open val articleEventListener: WeakReference<IArticleEventListener>? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), IArticleView, IArticleWebViewListener,
    IFontSizeChangeListener, ArticleCoordinatorLayoutBehavior.BottomSheetCallback,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Sections in display order, as built by the latest bindView. Until a bind succeeds the list
     * is empty, so lifecycle fan-outs such as onResume, onPause or reset touch no section.
     */
    internal var articleSections: List<ArticleSectionView> = listOf()
    /**
     * Holds only the ArticleWebView entries of articleSections. Index 1, when present, is the
     * webview whose padding the MideMex ad logic adjusts.
     */
    internal var articleWebViews = listOf<ArticleWebView>()
    /**
     * Captured once from the constructor config. bindView replaces articleViewConfig but not this
     * value, so checks that read featureConfig follow the constructor config, while checks that
     * read articleViewConfig follow the latest bind.
     */
    private val featureConfig = articleViewConfig.featureConfig
    /**
     * Assigned by setupUiElement, which initView calls from init. An override of initView that
     * never calls setupUiElement(binding) leaves it uninitialized, and the first access then
     * throws.
     */
    lateinit var binding: ArticleUiSdkArticleViewBinding
    /**
     * Read when an inline PCE action fires and by InlinePceViewsContent. A null or cleared
     * reference skips the view-model call in the PCE callback.
     */
    internal var articleViewModel: WeakReference<ArticleViewModel>? = null
    private var mideMexAdView: ArticleMideMexAdView? = null
    private var gamAdView: ArticleGamAdView? = null
    /**
     * Created in setupUiElement. Safe-call access on it keeps scroll and pre-scroll handlers from
     * acting before then.
     */
    private var engagementBarState: EngagementBarState? = null
    internal val scrollDelegate = ScrollViewDelegate()
    private var headerUpsellContainer: ArticleHeaderUpsellContainer? = null
    /**
     * Starts at -1 so that the first computed percentage, even 0, differs from it and is reported
     * to the listener.
     */
    private var lastReportedScroll = -1
    private var articleContent: ArticleContent? = null
    private var bottomSheetBehavior: ArticleCoordinatorLayoutBehavior<View>? = null
    private var backClickListener: BackClickListener? = null
    internal var slots: List<SlotInfo> = listOf()
    /**
     * Set the first time content progress reaches 100. Nothing in this class clears it, including
     * a later bindView.
     */
    private var scrolledToEnd: Boolean = false
    /**
     * Recomputed on each scroll while the engagement bar is not VISIBLE. While it is true,
     * showEngagementBar opens the bar to full height even on a downward scroll.
     */
    private var engagementBarRevealed: Boolean = false
    /**
     * Set once bindNextArticleView has composed a banner. From then on onContentScrolled and
     * displayError may toggle the banner's visibility.
     */
    private var nextArticleBannerShown: Boolean = false
    /**
     * Starts true, so a banner composed in bindNextArticleView stays hidden until displayError has
     * reported a non-recoverable error.
     */
    private var recoverableError: Boolean = true
    /**
     * Set when the retry button is pressed. Nothing in this class resets it, so from then on
     * handleArticleContentLoaded skips the render-duration log.
     */
    internal var reloadClicked: Boolean = false
    private var errorMessageBinding: ArticleUiSdkErrorMessageBinding? = null
    /**
     * Stamped at the start of bindView. handleArticleContentLoaded subtracts it from
     * contentLoadedTime; for example, 1200 minus 1000 logs a render duration of 200 ms.
     */
    internal var articleStartLoadingTime = 0L
    private var contentLoadedTime = 0L
    /**
     * Becomes true in the first onResume. After that, bindView logs its own page view and onResume
     * refreshes ads. The first resume therefore logs once and refreshes no ads.
     */
    private var pageViewTracked = false
    /**
     * Replaced on every bindView whose content has a post uuid. It removes itself on the first
     * user scroll.
     */
    private var gestureDetector: GestureDetectorCompat? = null
    private var userScrolled: Boolean = false
    private var scrollPositionY = 0
    /**
     * This id and audioPlayerId come from the restored state. The next buildArticleSections passes
     * both to ArticleSectionsBuilder.
     */
    private var playerId: String? = null
    private var audioPlayerId: String? = null
    /**
     * After bindView this is the last ArticleWebView in section order. scrollToDiv and
     * AnchorScrollRunnable query it.
     */
    internal var webView: ArticleWebView? = null
    /**
     * The last orientation seen. updateOrientation notifies the sections only when the orientation
     * differs from this value.
     */
    private var orientation = 0

    /**
     * The reified T lets the is-check test the real type given at the call site. The function
     * returns the first matching section, or null.
     */
    private inline fun <reified T> getArticleSection() = articleSections.firstOrNull { it is T } as? T

    /**
     * Runs after every field initializer above, so featureConfig and scrollDelegate exist when
     * initView and setupUiElement use them. isSaveEnabled lets onSaveInstanceState and
     * onRestoreInstanceState take part in state saving.
     */
    init {
        isSaveEnabled = true
        YCrashManagerUtils.addTags()
        orientation = resources.configuration.orientation
        initView()
    }

    /**
     * The layout-id variant does nothing; only the binding overload sets up the view.
     */
    @Deprecated("Please use setupUiElement with binding")
    open fun setupUiElement(articleViewLayoutId: Int) = Unit

    /**
     * Stores the binding and builds the parts that do not depend on content: background colors,
     * the scroll listener, the optional drag-to-dismiss behavior, the back button and the launch
     * animation.
     */
    open fun setupUiElement(binding: ArticleUiSdkArticleViewBinding) {
        this.binding = binding
        engagementBarState = EngagementBarState()

        // The view is made focusable in touch mode and takes focus, so key events such as the back
        // key reach onKeyUp.
        isFocusableInTouchMode = true
        requestFocus()
        val customViewStyleConfig = featureConfig.customViewStyleConfig
        // A configured color resource id takes precedence over the default. If that id fails with
        // Resources.NotFoundException, the catch falls back to the default background color.
        val articleBackgroundColor =
            customViewStyleConfig[CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR]
                ?: R.color.article_ui_sdk_background
        val backgroundColorToSet = try {
            ContextCompat.getColor(context, articleBackgroundColor)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getColor(context, R.color.article_ui_sdk_background)
        }

        binding.articleUiSdkArticleContainer.setBackgroundColor(backgroundColorToSet)
        binding.articleUiSdkEngagementBar.setBackgroundColor(backgroundColorToSet)
        binding.articleUiSdkProgressBarContainer.setBackgroundColor(backgroundColorToSet)

        // Every scroll change is routed to onContentScrolled with the new scrollY. This is the
        // only feed for progress reports and for the bar and banner updates.
        binding.articleUiSdkScrollView.addOnScrollChangeListener { nestedScrollView, _, scrollY, _, _ ->
            onContentScrolled(nestedScrollView, scrollY)
        }
        // The behavior is installed only when animations are on and at least one of the launch,
        // dismiss or engagement-bar animations is enabled. Without it, onSlide, onPreScroll and
        // onStateChanged receive no callbacks from this behavior.
        if (featureConfig.animationsEnabled && (featureConfig.launchAnimationEnabled ||
                featureConfig.dismissAnimationEnabled ||
                featureConfig.engagementBarAnimationEnabled)
        ) {
            bottomSheetBehavior = ArticleCoordinatorLayoutBehavior()
            bottomSheetBehavior?.setBottomSheetCallback(this)
            // The peek height is 0, and dragging is allowed only when the dismiss animation is
            // enabled.
            bottomSheetBehavior?.setPeekHeight(0)
            bottomSheetBehavior?.setAllowDragging(featureConfig.dismissAnimationEnabled)

            // If the container's layout params are not CoordinatorLayout params, the cast yields
            // null and the behavior is not attached.
            val params = binding.articleUiSdkArticleContainer.layoutParams as? CoordinatorLayout.LayoutParams
            params?.let {
                it.behavior = bottomSheetBehavior
            }
        }
        // The listener reaches this view only through a weak reference, and onDestroy clears that
        // reference.
        backClickListener = BackClickListener().apply { viewRef = WeakReference(this@ArticleView) }
        binding.articleUiSdkBackButton.setOnClickListener(backClickListener)

        // The container grows from zero scale around a pivot 30% down its height, while the dim
        // layer fades to 0.6 alpha over the same 500 ms.
        if (featureConfig.launchAnimationEnabled && featureConfig.animationsEnabled) {
            AnimationUtils.scaleOut(
                binding.articleUiSdkArticleContainer,
                initialScaleX = 0f,
                finalScaleX = 1f,
                initialScaleY = 0f,
                finalScaleY = 1f,
                pivotX = 0.5f,
                pivotY = 0.3f,
                duration = 500
            )
            AnimationUtils.fadeInToAlpha(binding.dimBackground, 500, 0.6f)
        }
    }

    /**
     * Composes the next-article banner only when all four conditions hold: the device is in
     * portrait, show is true, the passed config enables the swipe banner, and the next content has
     * a non-blank title. A null config counts as disabled. Even after composing, the banner
     * becomes visible here only if a non-recoverable error is already shown; otherwise
     * onContentScrolled reveals it later.
     */
    override fun bindNextArticleView(
        show: Boolean,
        nextArticleBannerTitle: String?,
        nextArticleBannerHeader: String?,
        content: ArticleContent?,
        articleViewConfig: ArticleViewConfig?,
        swipeActionListener: ISwipeActionListener?,
        fragment: Fragment,
        nextArticleSwipeItem: ArticleSwipeItem?
    ) {
        val isPortrait =
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val showNextCard =
            isPortrait && show &&
                    (articleViewConfig?.featureConfig?.nextArticleBannerForSwipeEnabled ?: false)
        val nextItemIsNullOrTitleEmpty = content?.title.isNullOrBlank()

        // The banner is hidden first, so a banner from an earlier call does not stay on screen
        // when this call decides not to show one.
        binding.articleUiSdkNextArticleBanner.visibility = View.GONE

        if (showNextCard && !nextItemIsNullOrTitleEmpty) {
            binding.articleUiSdkNextArticleBanner.setContent {
                NextArticleBannerContent(
                    content,
                    nextArticleSwipeItem,
                    articleViewConfig,
                    nextArticleBannerTitle,
                    swipeActionListener
                )()
            }

            nextArticleBannerShown = true
            if (!recoverableError) {
                binding.articleUiSdkNextArticleBanner.visibility = View.VISIBLE
            }
            binding.articleUiSdkEngagementBar.updateTopDividerColor()
        }
    }

    /**
     * Binds one article. It clears the container, builds and adds the sections, and binds each
     * section after a 10 ms post. It then binds the engagement bar, logs a page view if a resume
     * already happened, applies top padding, listens for font-size changes, and decides whether to
     * show the comments tip. Calling it again replaces every section.
     */
    override fun bindView(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: IArticleActionListener?,
        fragment: Fragment?,
        adsConfigPerArticle: AdsConfigPerArticle?,
        slots: List<SlotInfo>
    ) {
        articleStartLoadingTime = System.currentTimeMillis()
        this.articleContent = content
        this.articleViewConfig = articleViewConfig
        this.articleActionListener = articleActionListener?.let { WeakReference(it) }
        this.slots = slots

        // Old sections are removed before the build. A rebind therefore does not stack two
        // articles, and a failing build leaves an empty container behind the error state.
        binding.articleUiSdkContentContainer.removeAllViews()
        ViewUtils.logDebug("ViewLoadTime", "ArticleView: bindView")
        // An "all" entry in hideAdTypes turns ads off in the per-article ads config before the
        // builder receives that same object.
        if (content.hideAdTypes.contains("all")) {
            adsConfigPerArticle?.isAdsEnabled = false
        }

        // Only content with a post uuid gets the detector. The user's first drag cancels a pending
        // delayed anchor scroll and detaches the detector, so later drags skip this work.
        if (!content.postUuid.isNullOrEmpty()) {
            userScrolled = false
            // Any detector from an earlier bind is removed before the new one is added, so
            // detectors do not pile up on the scroll view.
            gestureDetector?.let { binding.articleUiSdkScrollView.removeGestureDetector(it) }
            gestureDetector = GestureDetectorCompat(
                context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        // Cancels everything posted with the token scrollToAnchor by
                        // delayedScroll. Both places use the same string literal, which is one
                        // interned object, so the token matches.
                        handler?.removeCallbacksAndMessages("scrollToAnchor")
                        userScrolled = true
                        gestureDetector?.let { gd ->
                            binding.articleUiSdkScrollView.removeGestureDetector(gd)
                        }
                        return super.onScroll(e1, e2, distanceX, distanceY)
                    }
                }
            )
            binding.articleUiSdkScrollView.addGestureDetector(gestureDetector!!)
        }

        // The fragment is cast inside the try. A null fragment, or one not implementing
        // IArticleReloadClickListener, passes a null reload listener. A failing build lands in the
        // catch. That path ends loading
        // in the error state with a toast and returns before any section is added.
        articleSections = try {
            buildArticleSections(content, fragment as? IArticleReloadClickListener, adsConfigPerArticle, slots)
        } catch (e: Exception) {
            YCrashManager.logHandledException(Exception("Failed to build article sections", e))
            handleArticleContentLoaded(true)
            Toast.makeText(context, "Failed to load article", Toast.LENGTH_LONG).show()
            return
        }
        // These ad views and the header upsell are cached once per bind, so scroll handlers can
        // query them without searching the section list on every scroll step.
        mideMexAdView =
            articleSections.firstOrNull { it is ArticleMideMexAdView } as? ArticleMideMexAdView
        gamAdView =
            articleSections.firstOrNull { it is ArticleGamAdView } as? ArticleGamAdView
        headerUpsellContainer =
            articleSections.firstOrNull { it is ArticleHeaderUpsellContainer } as? ArticleHeaderUpsellContainer

        articleWebViews = articleSections.filterIsInstance<ArticleWebView>()

        // With sponsored moments ads enabled, the second article webview gets its padding adjusted
        if (featureConfig.adsConfig.mideMexAdEnabled && articleWebViews.size > 1) {
            val mideMexDetailsWebView = articleWebViews[1]
            mideMexDetailsWebView.adjustPadding(true)
        }

        // Every section is added to the container before any of them is bound, so each section
        // already has its parent when its delayed bind runs.
        for (articleSectionView in articleSections) {
            binding.articleUiSdkContentContainer.addView(articleSectionView)
        }

        // Each webview reports back to this view. After the loop, webView holds the last webview
        // in section order.
        for (articleSectionView in articleSections) {
            (articleSectionView as? ArticleWebView)?.let {
                (it).setWebViewListener(this)
                webView = (it)
            }
            // The bind runs 10 ms later, after this method has returned. The lambda reads
            // this.articleActionListener at run time, so it sees the listener as it is then.
            articleSectionView.postDelayed(
                {
                    articleSectionView.bind(content, articleViewConfig, this.articleActionListener, fragment)
                },
                10
            )
        }

        // 360-format articles start with the opaque back-button background. The tag records which
        // style is applied, so onContentScrolled restyles only when the style changes.
        if (isFormat360Layout()) {
            binding.articleUiSdkBackButton.tag = R.drawable.article_ui_sdk_back_button
            binding.articleUiSdkBackButton.applyBackButtonStyle(false)
        }

        // The engagement bar binds synchronously, so it is ready before any section's delayed bind
        // runs.
        binding.articleUiSdkEngagementBar.bind(
            content,
            articleViewConfig,
            this.articleActionListener,
            fragment
        )

        // Skipped on a bind before the first onResume, because onResume then logs the page view.
        // When the tracking stack depth is 1, the origin from the tracking params is set before
        // logging.
        if (pageViewTracked) {
            if (ArticleTrackingUtils.getCurrentViewStackDepth(articleViewConfig.additionalTrackingParams) == 1) {
                (articleViewConfig.additionalTrackingParams["origin"] as String?)?.let {
                    ArticleTrackingUtils.setOrigin(it)
                }
            }
            ArticleTrackingUtils.logArticlePageView(
                uuid = content.uuid,
                type = StringUtils.reportedType(content),
                contentType = StringUtils.reportedContentType(content),
                requestId = content.requestId ?: "",
                slotsCount = content.slots.size,
                additionalTrackingInfo = articleViewConfig.additionalTrackingParams,
                isCreatorContent = content.isCreatorContent
            )
        }

        // Top padding depends on articleContent and on the built sections, so it is applied only
        // after both exist.
        setTopPadding()
        PreferenceManager.getDefaultSharedPreferences(context)
            .registerOnSharedPreferenceChangeListener(this)

        // The live-blog poll view is composed 10 ms later on the main looper. It shares the
        // reusable compose view with the inline PCE views.
        Handler(Looper.getMainLooper()).postDelayed({
            synchronized(this) {
                createLiveBlogPollUpdateView()
            }
        }, 10)

        synchronized(this) {
            // Reads the freshly bound articleViewConfig rather than featureConfig. The tip shows
            // only when comments and the hint are enabled, CommentsSDK is initialized, the article
            // allows comments and has a non-blank uuid, and the stored count is 0 or less.
            // Otherwise any open tip is dismissed.
            if (this.articleViewConfig.featureConfig.let { it.commentsEnabled && it.commentsHintEnabled } &&
                CommentsSDK.isInitialized() && content.commentsAllowed &&
                content.uuid.isNotBlank() && PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("COMMENTS_TIP_SHOWN", 0) <= 0
            ) {
                val tooltipView = LayoutInflater.from(context)
                    .inflate(R.layout.article_ui_sdk_comments_tip_view, null)
                val anchorView =
                    findViewById<View>(R.id.article_ui_sdk_engagement_bar_comments_icon)
                binding.tooltipLayout.setTooltipView(tooltipView)
                binding.tooltipLayout.showToolTip(anchorView)
                // The count goes up now only when the view is already on screen. Dismissing the
                // tip adds one as well.
                if (ViewUtils.isViewOnScreen(this)) {
                    incrementCommentsTipCount()
                }
                binding.tooltipLayout.setDismissListener { incrementCommentsTipCount() }
            } else {
                binding.tooltipLayout.dismiss()
            }
        }

        // These two blocks recolor the content and article containers for their themes after the
        // sections are in place; the sports branch runs after the other one.
        if (ThemeDelegate.isGtAmerica()) {
            val contentContainerView: LinearLayout =
                binding.articleUiSdkContentContainer.findViewById(R.id.article_ui_sdk_content_container)
            contentContainerView.setBackgroundColor(
                context.getColor(R.color.article_ui_sdk_background_layout)
            )
        }
        if (featureConfig.sportsRedesignEnabled) {
            val contentContainerView: ConstraintLayout =
                binding.articleUiSdkArticleContainer.findViewById(R.id.article_ui_sdk_article_container)
            contentContainerView.setBackgroundColor(
                context.getColor(R.color.article_ui_sdk_sports_background_layout)
            )
        }
    }

    /**
     * Delegates to ArticleSectionsBuilder with the current config, the scroll view, the restored
     * player ids and two callbacks. The first callback adjusts the second webview's padding; the
     * second handles inline PCE actions.
     */
    internal open fun buildArticleSections(
        content: ArticleContent,
        articleReloadClickListener: IArticleReloadClickListener?,
        adsConfigPerArticle: AdsConfigPerArticle?,
        slots: List<SlotInfo>
    ): List<ArticleSectionView> =
        ArticleSectionsBuilder.buildArticleSections(
            context,
            articleViewConfig,
            scrollDelegate.getNestedScrollViewRef().get(),
            {
                // Reads articleWebViews when invoked. Before bindView assigns the new list, it
                // sees the previous bind's list. With fewer than two webviews it does nothing.
                if (articleWebViews.size > 1) {
                    val mideMexDetailsWebView = articleWebViews[1]
                    mideMexDetailsWebView.adjustPadding(it)
                }
            },
            content,
            playerId,
            audioPlayerId,
            articleReloadClickListener,
            scrollDelegate,
            { inlinePCEAction ->
                articleViewModel?.get()?.onInlinePCEAction(inlinePCEAction) { blockingUiShown ->
                    articleEventListener?.get()
                        ?.onInlinePCEActionOutcome(inlinePCEAction, blockingUiShown)
                }

                // The view model gets the action first, and its callback reports to the event
                // listener whether blocking UI was shown. Only SHOW_ERROR_UI and SHOW_BLOCKING_UI
                // are logged; every other action skips logging.
                when (inlinePCEAction) {
                    InlinePCEActions.SHOW_ERROR_UI -> {
                        ArticleTrackingUtils.logInlinePCEConsentErrorToastShown(
                            uuid = articleContent?.uuid,
                            requestId = articleContent?.requestId
                        )
                    }

                    InlinePCEActions.SHOW_BLOCKING_UI -> {
                        ArticleTrackingUtils.logInInlinePCEConsentBlockShown(
                            uuid = articleContent?.uuid,
                            requestId = articleContent?.requestId
                        )
                    }

                    else -> {
                    }
                }
                // Whatever the shared compose view was showing, such as the live-blog poll view,
                // is replaced by the PCE views.
                getReusableComposeView().setContent {
                    InlinePceViewsContent(this@ArticleView)()
                }
            },
            adsConfigPerArticle,
            slots
        )

    /**
     * A single ComposeView serves both the live-blog poll view and the inline PCE views. The
     * strategy disposes its composition when it is detached or released from a pool.
     */
    private fun getReusableComposeView(): ComposeView {
        val reusableComposeView = binding.articleUiSdkReusableComposeView
        reusableComposeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
        )
        return reusableComposeView
    }

    /**
     * True only when both the feature flag is on and the content is 360 content. With no content
     * it is false.
     */
    private fun isFormat360Layout() = featureConfig.format360Enabled && articleContent?.is360() == true

    /**
     * Header media counts as shown when the image url is non-blank, or else originalUrl is
     * non-blank, or when a video section is VISIBLE. Example: a blank url and a null originalUrl
     * give an empty string, so only the video can make the result true.
     */
    private fun isHeaderMediaShown(): Boolean {
        val articlePlayerView =
            articleSections.firstOrNull { it is ArticlePlayerVideoView } as? ArticlePlayerVideoView

        val headerUrl =
            articleContent?.image?.let { it.url?.takeIf { url -> !url.isBlank() } ?: it.originalUrl.orEmpty() }
        return (!headerUrl.isNullOrBlank() || (articlePlayerView?.visibility == View.VISIBLE))
    }

    /**
     * Composes only when the content is live and polling is enabled. A null poll config counts as
     * disabled.
     */
    internal fun createLiveBlogPollUpdateView() {
        val pollingEnabled =
            articleViewConfig.featureConfig.liveBlogPollConfig?.isPollingEnabled ?: false
        val isLive = articleContent?.isLive ?: false
        if (isLive && pollingEnabled) {
            getReusableComposeView().setContent {
                ArticleViewComposableLambda()
            }
        }
    }

    /**
     * Adds one to the stored COMMENTS_TIP_SHOWN count. bindView shows the tip only while the count
     * is 0 or less, so the first increment stops later tips.
     */
    internal fun incrementCommentsTipCount() {
        val numShown =
            PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "COMMENTS_TIP_SHOWN",
                0
            ) + 1
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("COMMENTS_TIP_SHOWN", numShown).apply()
    }

    /**
     * Scrolls to the post 500 ms from now, tagged scrollToAnchor so the user's first drag can
     * cancel it. While the view is detached, handler is null and nothing is scheduled.
     */
    override fun delayedScroll(postUuid: String) {
        handler?.postAtTime({ scrollToDiv(postUuid) }, "scrollToAnchor", SystemClock.uptimeMillis() + 500)
    }

    /**
     * The recoverable path marks reloadClicked and asks the listener to reload. The other path
     * logs a license back click and presses back only while the activity is active.
     */
    private fun errorViewCallBack(
        recoverable: Boolean,
        requestedId: String?,
        articleReloadClickListener: IArticleReloadClickListener?
    ) {
        if (recoverable) {
            reloadClicked = true
            articleReloadClickListener?.onArticleReloadClicked(articleViewConfig.additionalTrackingParams)
        } else {
            val activity = ActivityUtils.getActivityContext(context) as? Activity
            ArticleTrackingUtils.logLicenseBackClick(
                requestId = requestedId,
                additionalTrackingInfo = articleViewConfig.additionalTrackingParams
            )
            if (ActivityUtils.isActive(activity)) {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Records whether the error is recoverable and shows the error UI: compose content when
     * isGtAmerica is true, an inflated layout otherwise. For a non-recoverable error it reveals an
     * already composed next-article banner. It always ends loading in the error state.
     */
    override fun displayError(
        requestedId: String?,
        recoverable: Boolean,
        articleReloadClickListener: IArticleReloadClickListener?
    ) {
        recoverableError = recoverable

        if (ThemeDelegate.isGtAmerica()) {
            val lambda = {
                errorViewCallBack(recoverable, requestedId, articleReloadClickListener)
            }
            val errorMessage: String
            val buttonText: String
            if (recoverable) {
                errorMessage = resources.getString(R.string.article_ui_sdk_recoverable_error_message)
                buttonText = resources.getString(R.string.article_ui_sdk_try_again)
            } else {
                errorMessage = resources.getString(R.string.article_ui_sdk_content_error_message)
                buttonText = resources.getString(R.string.article_ui_sdk_back)
                if (nextArticleBannerShown) {
                    binding.articleUiSdkNextArticleBanner.visibility = View.VISIBLE
                }
            }
            // The composition is disposed when the view tree lifecycle is destroyed. onResume also
            // disposes it.
            binding.composeErrorView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            binding.composeErrorView.setContent {
                ErrorStateContent(
                    errorMessage,
                    buttonText,
                    lambda
                )()
            }
        } else if (errorMessageBinding?.root?.parent == null) {
            // Inflated once and re-added if a successful load removed it; later calls only update
            // the text and click handler.
            errorMessageBinding = errorMessageBinding ?: ArticleUiSdkErrorMessageBinding.inflate(
                LayoutInflater.from(context),
                this,
                false
            )
            binding.articleUiSdkArticleContainer.addView(errorMessageBinding!!.root)
        }
        // When isGtAmerica is true, this block acts only on a layout inflated by an earlier call.
        // For a non-recoverable error the back button passes a null reload listener, because
        // errorViewCallBack uses the listener only for a retry.
        errorMessageBinding?.apply {
            if (recoverable) {
                articleUiSdkErrorMessageTextView.text =
                    resources.getString(R.string.article_ui_sdk_recoverable_error_message)
                articleUiSdkErrorMessageButton.text =
                    resources.getString(R.string.article_ui_sdk_try_again)
                articleUiSdkErrorMessageButton.setOnClickListener {
                    errorViewCallBack(true, requestedId, articleReloadClickListener)
                }
            } else {
                articleUiSdkErrorMessageTextView.text =
                    resources.getString(R.string.article_ui_sdk_content_error_message)
                articleUiSdkErrorMessageButton.text =
                    resources.getString(R.string.article_ui_sdk_back)
                articleUiSdkErrorMessageButton.setOnClickListener {
                    errorViewCallBack(false, requestedId, null)
                }
                if (nextArticleBannerShown) {
                    binding.articleUiSdkNextArticleBanner.visibility = View.VISIBLE
                }
            }
        }
        // error = true keeps the back button hidden and leaves the error views attached, since
        // handleArticleContentLoaded removes them only on success.
        handleArticleContentLoaded(true)
    }

    /**
     * Repeated configuration changes with the same orientation do not notify the sections again.
     */
    private fun updateOrientation(newOrientation: Int) {
        if (orientation != newOrientation) {
            orientation = newOrientation
            for (articleSectionView in articleSections) {
                articleSectionView.onOrientationChanged()
            }
        }
    }

    /**
     * Makes three asynchronous webview queries: the post's div position, the nearest
     * .caas-liveblogpost parent point, and the webview bottom. divPosition is a captured var, so
     * the calculation uses whatever it holds when the bottom callback runs, which is 0 if the
     * position has not arrived yet.
     */
    internal fun scrollToDiv(postUuid: String) {
        var divPosition = 0

        webView?.getDivPosition(postUuid) { position ->
            divPosition = position
        }

        webView?.getParentDivByClassName(".caas-liveblogpost") { point: Point? ->
            webView?.getWebViewBottomPosition { bottom ->
                if (point != null && bottom != null) {
                    // Example: div 1800, point.y 300 and scrollY 400 give 1900. With bottom 2500
                    // and a scroll view 700 px tall, the cap is 1800, so the view scrolls to 1800.
                    val scrollViewY =
                        divPosition - point.y + (scrollDelegate.getNestedScrollViewRef().get()?.scrollY ?: 0)
                    // Check if the calculated new Y value is less than the bottom of layout
                    if (scrollViewY < bottom - binding.articleUiSdkScrollView.height) {
                        scrollDelegate.scrollToYCoordinate(scrollViewY)
                    } else {
                        scrollDelegate.scrollToYCoordinate(bottom - binding.articleUiSdkScrollView.height)
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout with this view as its attached parent and hands the binding to
     * setupUiElement. It is called from init, so an override runs before any subclass property
     * initializers.
     */
    @SuppressLint("NewApi", "ClickableViewAccessibility")
    open fun initView() {
        val binding = ArticleUiSdkArticleViewBinding.inflate(LayoutInflater.from(context), this)
        setupUiElement(binding)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is ignored.
        newConfig?.let { updateOrientation(it.orientation) }
    }

    /**
     * Detaches the drag behavior and its callback, breaks the back listener's weak link, destroys
     * every section and the engagement bar, and finally empties the article container.
     */
    override fun onDestroy() {
        bottomSheetBehavior?.setBottomSheetCallback(null)
        val params =
            binding.articleUiSdkArticleContainer.layoutParams as? CoordinatorLayout.LayoutParams
        params?.let {
            it.behavior = null
        }
        bottomSheetBehavior = null
        backClickListener?.viewRef = null
        backClickListener = null
        articleSections.forEach { it.onDestroy() }
        binding.articleUiSdkEngagementBar.onDestroy()
        binding.articleUiSdkArticleContainer.removeAllViews()
    }

    /**
     * Logs reading progress and the time since content loaded. It passes the third scrollMetrics
     * value (article bottom) and then the second (clamped viewport bottom). Afterwards it tears
     * down the scroll view, sections and engagement bar and unregisters the preference listener.
     */
    override fun onDestroyView() {
        scrollMetrics.let {
            val timeSpent = System.currentTimeMillis() - contentLoadedTime
            ArticleTrackingUtils.logArticleContentProgression(
                articleContent?.uuid ?: "",
                StringUtils.reportedType(articleContent),
                StringUtils.reportedContentType(articleContent),
                it.third,
                it.second,
                timeSpent,
                articleContent?.requestId,
                articleViewConfig.additionalTrackingParams
            )
        }
        binding.articleUiSdkScrollView.onDestroy()
        // Tells the behavior that its host view is gone; onResume sets the flag back to false.
        bottomSheetBehavior?.setHostViewDestroyed(true)
        articleSections.forEach { it.onDestroyView() }
        binding.articleUiSdkEngagementBar.onDestroyView()
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Pushes the new size to each section and logs it one-based, so the first FontSize entry is
     * logged as 1.
     */
    override fun onFontSizeChanged(fontSize: FontSize) {
        for (articleSectionView in articleSections) {
            articleSectionView.onFontSizeChanged(fontSize)
        }
        ArticleTrackingUtils.logArticleFontChangeCompleted(
            uuid = articleContent?.uuid ?: "",
            type = StringUtils.reportedType(articleContent),
            contentType = StringUtils.reportedContentType(articleContent),
            fontSize = fontSize.ordinal + 1,
            requestId = articleContent?.requestId,
            additionalTrackingInfo = articleViewConfig.additionalTrackingParams
        )
    }

    /**
     * Releasing the back key while full-screen video is VISIBLE hides the custom view of every
     * webview and consumes the event. In any other case default handling applies.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.articleUiSdkFullScreenVideoContainer.visibility == View.VISIBLE) {
                articleWebViews.forEach { it.hideCustomView() }
                return true
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    override fun onModuleStateChanged(eventData: Any?) { }

    /**
     * Pauses each section, stops listening for font-size changes and dismisses the comments tip.
     * onResume restores the listener.
     */
    override fun onPause() {
        articleSections.forEach {
            it.onPause()
        }
        PreferenceManager.getDefaultSharedPreferences(context)
            .unregisterOnSharedPreferenceChangeListener(this)
        binding.tooltipLayout.dismiss()
    }

    /**
     * Passes true, which the bar state treats as an upward scroll, only when the sheet is not
     * moving upward and the MideMex ad is not in its viewport. A null ad view counts as not in the
     * viewport.
     */
    override fun onPreScroll(bottomSheet: View, upward: Boolean) {
        updateEngagementBarState(mideMexAdView?.isSMAdInViewport() != true && !upward)
    }

    /**
     * Any other Parcelable goes straight to the superclass. The restored player ids take effect at
     * the next buildArticleSections.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is ArticleViewSavedState) {
            super.onRestoreInstanceState(state.superState)
            scrollPositionY = state.scrollPositionY
            playerId = state.playerId
            audioPlayerId = state.audioPlayerId
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Re-registers for font-size changes and revives the drag behavior. It resumes the sections
     * (the header upsell refreshes its module instead), refreshes the engagement-bar upsell,
     * refreshes ads on resumes after the first when enabled, logs a page view, reapplies a changed
     * font size, and disposes all three compositions.
     */
    override fun onResume() {
        PreferenceManager.getDefaultSharedPreferences(context)
            .registerOnSharedPreferenceChangeListener(this)
        bottomSheetBehavior?.setHostViewDestroyed(false)
        for (articleSectionView in articleSections) {
            // The header upsell is refreshed through the cached headerUpsellContainer and does not
            // receive onResume.
            if (articleSectionView is ArticleHeaderUpsellContainer) {
                headerUpsellContainer?.refreshModuleViewOnResume(articleContent)
            } else {
                articleSectionView.onResume()
            }
        }

        (binding.articleUiSdkEngagementBar.engagementBarUpsellContainerRef()?.get()
            as? ArticleEngagementBarUpsellContainer)
            ?.refreshModuleView(articleContent)

        binding.tooltipLayout.dismiss()
        // Ads refresh only when an ad flag checked here is off, ad refresh is enabled, and a page
        // view was already tracked. The first resume after a bind therefore refreshes nothing.
        if (!featureConfig.adsConfig.taboolaAdEnabled && featureConfig.adsConfig.refreshAdsEnabled && pageViewTracked) {
            val pencilAds = articleSections.filterIsInstance<ArticlePencilAdView>()
            pencilAds.forEach { it.refreshAd() }
            articleSections.filterIsInstance<ArticleRecirculationStoriesView>().forEach {
                it.refreshAds()
            }
        }
        // Set before logging, so later bindView calls log their own page views.
        pageViewTracked = true
        articleContent?.let { content ->
            ArticleTrackingUtils.logArticlePageView(
                uuid = content.uuid,
                type = StringUtils.reportedType(articleContent),
                contentType = StringUtils.reportedContentType(articleContent),
                requestId = content.requestId ?: "",
                slotsCount = content.slots.size,
                additionalTrackingInfo = articleViewConfig.additionalTrackingParams,
                isCreatorContent = content.isCreatorContent
            )
        }
        if (PreferenceUtils.hasFontSizeChanged(context)) {
            articleSections.forEach {
                it.onFontSizeChanged(PreferenceUtils.getFontSize(context))
            }
        }
        // All three compose hosts are disposed on every resume. A later setContent from
        // bindNextArticleView, displayError, createLiveBlogPollUpdateView or the PCE callback
        // composes them again.
        binding.composeErrorView.disposeComposition()
        binding.articleUiSdkReusableComposeView.disposeComposition()
        binding.articleUiSdkNextArticleBanner.disposeComposition()
    }

    /**
     * Saves the scroll position and the player ids of the first video and audio sections.
     * superState!! throws if the superclass returns null.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val state = ArticleViewSavedState(superState!!)
        state.scrollPositionY = binding.articleUiSdkScrollView.scrollY
        state.playerId =
            (articleSections.firstOrNull { it is ArticlePlayerVideoView } as? ArticlePlayerVideoView)?.getPlayerId()
        state.audioPlayerId =
            (articleSections.firstOrNull { it is ArticlePlayerAudioView } as? ArticlePlayerAudioView)?.playerId
        return state
    }

    /**
     * Only the font-size preference key triggers a change. The size is read through
     * PreferenceUtils, not from the passed preferences, and a null preferences object skips the
     * update.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == context.getString(R.string.article_ui_sdk_font_size_pref)) {
            sharedPreferences?.apply {
                onFontSizeChanged(PreferenceUtils.getFontSize(context))
            }
        }
    }

    /**
     * Dims the background to 0.9 times slideOffset and shrinks the container linearly with the
     * sheet's top: scale = 1 - 0.55 * top / display height. Example: top 1000 on a 2000 px display
     * gives 1 - 0.55 * 0.5 = 0.725.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float, top: Int) {
        // The ?.and treats a null dismiss flag as off.
        if (featureConfig.dismissAnimationEnabled?.and(featureConfig.animationsEnabled) == true && context != null) {
            val background = binding.dimBackground
            background.alpha = 0.9f * slideOffset
            val maxScale = 0.55f
            val displayHeightPixels: Int =
                CommonDisplayUtils.getDisplayHeightPixels(context)
            val scale = 1f - maxScale * top / displayHeightPixels.toFloat()
            val view = binding.articleUiSdkArticleContainer
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    /**
     * State 4 with an active activity logs a swipe dismiss and presses back. Every other state is
     * ignored.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == 4) {
            val activity = ActivityUtils.getActivityContext(context) as? Activity
            if (ActivityUtils.isActive(activity)) {
                ArticleTrackingUtils.logArticleSwipeDismiss(
                    uuid = articleContent?.uuid ?: "",
                    type = StringUtils.reportedType(articleContent),
                    contentType = StringUtils.reportedContentType(articleContent),
                    additionalTrackingInfo = articleViewConfig.additionalTrackingParams
                )
                activity?.onBackPressed()
            }
        }
    }

    /**
     * A non-null view is added and fades in over 250 ms, becoming VISIBLE only at the end of the
     * fade, so onKeyUp does not consume the back key during the fade-in. Null removes the children
     * and fades the container out to GONE. Null with an empty container does nothing.
     */
    override fun onToggleFullScreenVideo(videoView: View?) {
        val videoContainer = binding.articleUiSdkFullScreenVideoContainer
        if (videoView != null) {
            videoContainer.addView(videoView)
            videoContainer.alpha = 0f
            videoContainer.animate()
                .alpha(1f)
                .setDuration(250L)
                .withEndAction { videoContainer.visibility = View.VISIBLE }
        } else if (videoContainer.childCount > 0) {
            videoContainer.removeAllViews()
            videoContainer.animate()
                .alpha(0f)
                .setDuration(250L)
                .withEndAction { videoContainer.visibility = View.GONE }
        }
    }

    /**
     * Resets every section and the engagement bar. It then rereads the orientation, so sections
     * hear about an orientation change missed while the view was inactive.
     */
    override fun reset() {
        articleSections.forEach {
            it.reset()
        }
        binding.articleUiSdkEngagementBar.reset()
        updateOrientation(resources.configuration.orientation)
    }

    /**
     * Replaces only the top padding and keeps the start, end and bottom padding as they were.
     */
    internal open fun setTopPadding() {
        val topPadding = this.topPadding

        val contentContainer = binding.articleUiSdkContentContainer
        contentContainer.setPaddingRelative(
            contentContainer.paddingStart,
            topPadding,
            contentContainer.paddingEnd,
            contentContainer.paddingBottom
        )
    }

    /**
     * In the 360 layout the padding is the bottom margin when the 360 image section is GONE; a
     * missing section gives null visibility and so 0. Prestige presentation gives 0. Without
     * header media and with the back button enabled, the padding is the header bar height. Every
     * other case gives 0.
     */
    internal val topPadding: Int
        get() = when {
            isFormat360Layout() -> {
                if (articleSections.firstOrNull { it is Article360ImageView }?.visibility == View.GONE) {
                    context.resources.getDimensionPixelSize(R.dimen.article_ui_sdk_bottom_margin)
                } else {
                    0
                }
            }
            featureConfig.prestigeEnabled && articleContent?.presentation == "prestige" -> 0
            !isHeaderMediaShown() && featureConfig.backButtonEnabled ->
                context.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_header_bar_height)
            else -> 0
        }

    override fun updateContent(content: ArticleContent, forceRefresh: Boolean) {
        articleSections.forEach {
            it.updateView(content, forceRefresh)
        }
    }

    /**
     * The scrolled share of the scroll view's first child height minus the screen height,
     * truncated to an integer. Example: scrollY 500, child 3000 and screen 2000 give 50. When the
     * child height equals the screen height at scrollY 0, 0/0 is NaN, which becomes 0.
     */
    private val scrollPercentage
        get() = binding.articleUiSdkScrollView.run {
            val screenHeight = context.resources.displayMetrics.heightPixels
            ((scrollY.toFloat() / (getChildAt(0).height - screenHeight)) * 100).toInt()
        }

    /**
     * Animates the engagement bar height between 0, its normal height and the heights with an
     * upsell. It picks the target from scroll direction, upsell visibility and whether the MideMex
     * ad is in its viewport.
     */
    inner class EngagementBarState {

        /**
         * Runs a 100 ms animation starting from the bar's current height. Each frame writes
         * layoutParams.height and reassigns layoutParams so the bar is laid out again.
         */
        private fun animateEngagementBarHeight(start: Int, end: Int) {
            val animator = ValueAnimator.ofInt(start, end)
            animator.duration = 100L
            animator.addUpdateListener {
                val engagementBar = binding.articleUiSdkEngagementBar
                val layoutParams = engagementBar.layoutParams
                layoutParams.height = animator.animatedValue as Int
                engagementBar.layoutParams = layoutParams
            }
            animator.start()
        }

        /**
         * Hides the upsell, then opens the bar to normal height on an upward scroll or once it has
         * been revealed. It collapses to 0 for creator content and for the prestige full_viewport
         * hero at 0%.
         */
        private fun showEngagementBar(
            scrollIsUpward: Boolean,
            isCAAS: Boolean,
            isCreatorContent: Boolean
        ) {
            val engagementBarUpsellContainer =
                binding.articleUiSdkEngagementBar.engagementBarUpsellContainerRef()?.get()
                    as? ArticleEngagementBarUpsellContainer

            engagementBarUpsellContainer?.toggleVisibility(visible = false)

            val engagementBarHeightTo =
                if ((scrollIsUpward || engagementBarRevealed) && !isCAAS && !isCreatorContent) {
                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
            } else {
                0
            }

            animateEngagementBarHeight(
                binding.articleUiSdkEngagementBar.height,
                engagementBarHeightTo
            )
        }

        /**
         * Scrolling up gives the taller upsell height when past 0% with a container present, and
         * the normal height otherwise. Scrolling down gives the upsell-only height when the ad is
         * out of its viewport and a container exists, and 0 otherwise. Example: scrolling down
         * with the ad in view collapses the bar to 0.
         */
        private fun showEngagementBarUpsell(
            mideMexInViewport: Boolean,
            scrollIsUpward: Boolean,
            upsellContainerIsNull: Boolean
        ) {
            val engagementBarUpsellContainer =
                binding.articleUiSdkEngagementBar.engagementBarUpsellContainerRef()?.get()
                    as? ArticleEngagementBarUpsellContainer
            engagementBarUpsellContainer?.toggleVisibility(visible = !mideMexInViewport)

            val engagementBarHeightTo = if (scrollIsUpward) {
                resources.getDimensionPixelSize(
                    if (scrollPercentage != 0 && !upsellContainerIsNull) {
                        R.dimen.article_ui_sdk_engagement_bar_height_with_crypto_upsell
                    } else {
                        R.dimen.article_ui_sdk_engagement_bar_height
                    }
                )
            } else if (!mideMexInViewport && !upsellContainerIsNull) {
                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_crypto_upsell_height)
            } else {
                0
            }
            animateEngagementBarHeight(
                binding.articleUiSdkEngagementBar.height,
                engagementBarHeightTo
            )
        }

        /**
         * The upsell is visible exactly when the large header upsell is off screen. The bar always
         * animates to the normal height.
         */
        internal fun hideEngagementBarCryptoUpsell(largeUpsellIsVisibleOnScreen: Boolean) {
            val engagementBarUpsellContainer =
                binding.articleUiSdkEngagementBar.engagementBarUpsellContainerRef()?.get()
                    as? ArticleEngagementBarUpsellContainer
            engagementBarUpsellContainer?.toggleVisibility(visible = !largeUpsellIsVisibleOnScreen)
            animateEngagementBarHeight(
                binding.articleUiSdkEngagementBar.height,
                resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
            )
        }

        /**
         * Cases are checked in order. Both upsells enabled with the header upsell on screen gives
         * the plain bar. Both enabled, header upsell off screen, at 0% and not collapsed gives
         * normal height with the upsell hidden. Any other case with the bar upsell enabled uses
         * the upsell logic. Otherwise the plain bar is used. A missing header upsell or ad counts
         * as not visible.
         */
        internal fun setEngagementBarState(
            headerUpsellEnabled: Boolean,
            engagementBarUpsellEnabled: Boolean,
            scrollIsUpward: Boolean
        ) {
            val isHeaderUpsellVisible = headerUpsellContainer?.isVisibleOnScreen() ?: false
            val isHeaderUpsellCollapsed = headerUpsellContainer?.isCollapsed() ?: false
            val mideMexInViewport = mideMexAdView?.isSMAdInViewport() ?: false

            val engagementBarUpsellContainerRef =
                binding.articleUiSdkEngagementBar.engagementBarUpsellContainerRef()
            val cryptoUpsellContainerIsNull = engagementBarUpsellContainerRef?.get() == null

            // True only for the prestige presentation with a full_viewport hero while at 0%
            // scroll. showEngagementBar then collapses the bar to 0.
            val caasScrollingPastHeroToBodyWithoutHeaderUpsell =
                articleContent?.presentation == "prestige" && articleContent?.heroModule?.type == "full_viewport" && scrollPercentage == 0

            val isCreatorContent = featureConfig.articleCreatorContentEnabled &&
                    articleContent?.isCreatorContent == true

            if (engagementBarUpsellEnabled && headerUpsellEnabled &&
                isHeaderUpsellVisible
            ) {
                showEngagementBar(
                    scrollIsUpward,
                    caasScrollingPastHeroToBodyWithoutHeaderUpsell,
                    isCreatorContent
                )
            } else if (engagementBarUpsellEnabled && headerUpsellEnabled && !isHeaderUpsellVisible &&
                (scrollPercentage == 0 && !isHeaderUpsellCollapsed)
            ) {
                hideEngagementBarCryptoUpsell(largeUpsellIsVisibleOnScreen = true)
            } else if (engagementBarUpsellEnabled) {
                showEngagementBarUpsell(
                    mideMexInViewport,
                    scrollIsUpward,
                    cryptoUpsellContainerIsNull
                )
            } else {
                showEngagementBar(scrollIsUpward, caasScrollingPastHeroToBodyWithoutHeaderUpsell, isCreatorContent)
            }
        }
    }

    /**
     * Gives sections and callbacks indirect access to the scroll view. Each call wraps the
     * binding's scroll view in a fresh WeakReference, and a cleared reference turns a scroll into
     * a no-op.
     */
    inner class ScrollViewDelegate {

        fun getNestedScrollViewRef(): WeakReference<NestedScrollView> =
            WeakReference(binding.articleUiSdkScrollView)

        private var savedScrollY: Int = 0
        /**
         * Keeps only the first non-zero y saved with overwriteY true. Saving 0 leaves the slot
         * open, and later saves are ignored once it holds a value.
         */
        internal fun saveYCoordinate(y: Int, overwriteY: Boolean) {
            if (savedScrollY == 0 && overwriteY) {
                savedScrollY = y
            }
        }

        /**
         * Smooth-scrolls back to the saved y over 1000 ms, which is one second converted to whole
         * milliseconds.
         */
        internal fun scrollToLastKnownYCoordinate() {
            getNestedScrollViewRef().get()?.let {
                it.smoothScrollTo(0, savedScrollY, 1.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt())
            }
        }

        /**
         * By default this is a smooth scroll over 2000 ms. Passing smooth = false jumps
         * immediately and ignores the duration.
         */
        internal fun scrollToYCoordinate(
            y: Int,
            smooth: Boolean = true,
            duration: Int = 2.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt()
        ) {
            if (smooth) {
                getNestedScrollViewRef().get()?.smoothScrollTo(0, y, duration)
            } else {
                getNestedScrollViewRef().get()?.scrollTo(0, y)
            }
        }
    }

    /**
     * On each scroll step it updates the banner visibility and the back button style, resets the
     * bar at the top, reveals the bar near the end, and reports progress when it changed.
     */
    internal fun onContentScrolled(
        nestedScrollView: NestedScrollView,
        scrollY: Int
    ) {
        val mideMexAdInViewport: Boolean = mideMexAdView?.isSMAdInViewport() ?: false

        val gamAdInViewport: Boolean = gamAdView?.isSMAdInViewport() ?: false

        // Content progress comes from scrollMetrics (viewport bottom over article bottom).
        // scrollPercentage instead measures the whole scroll range.
        var contentScrollPercentage = scrollMetrics.first

        if (nextArticleBannerShown) {
            // The banner shows past 50% content progress unless either ad is in its viewport.
            // Example: 51% with both ads out of view shows it, while exactly 50% hides it.
            binding.articleUiSdkNextArticleBanner.visibility =
                if (!mideMexAdInViewport && !gamAdInViewport && contentScrollPercentage > 50) View.VISIBLE else View.GONE
        }

        if (!isFormat360Layout()) {
            val backButton = binding.articleUiSdkBackButton
            backButton.toVisibleOrGone(featureConfig.backButtonEnabled)
            // The tag caches the applied style, so the background is restyled only when moving
            // between the top and a scrolled position.
            if (scrollY == 0) {
                // back button background should be transparent if user is at top of view and an image is not shown
                if (backButton.tag != android.R.color.transparent && !isHeaderMediaShown()) {
                    backButton.tag = android.R.color.transparent
                    backButton.applyBackButtonStyle(transparent = true)
                }
            } else if (backButton.tag != R.drawable.article_ui_sdk_back_button) {
                backButton.tag = R.drawable.article_ui_sdk_back_button
                backButton.applyBackButtonStyle(false)
            }
        }
        val headerVisible = headerUpsellContainer?.isVisibleOnScreen() ?: false

        // At 0% of the scroll range the bar returns to normal height, and the upsell shows only if
        // the header upsell is off screen.
        if (scrollPercentage == 0) {
            engagementBarState?.hideEngagementBarCryptoUpsell(largeUpsellIsVisibleOnScreen = headerVisible)
        }

        val engagementBar = binding.articleUiSdkEngagementBar
        if (engagementBar.visibility != View.VISIBLE) {
            // Passing 90% of the scroll range with neither ad in view reveals the bar.
            // updateEngagementBarState returns early for a GONE bar, so it only acts here when the
            // bar is INVISIBLE.
            engagementBarRevealed = !mideMexAdInViewport && !gamAdInViewport && (scrollPercentage > 90)
            if (engagementBarRevealed) {
                updateEngagementBarState(true)
            }
        }

        // A report goes out only when content exists and the percentage changed. Example: 42, 42,
        // 43 reports 42 and then 43.
        if (binding.articleUiSdkScrollView.childCount > 0) {
            // Once the end of the article has been reached, 100% is reported from then on
            if (scrolledToEnd) {
                contentScrollPercentage = 100
            } else if (contentScrollPercentage >= 100) {
                scrolledToEnd = true
            }
            articleContent?.let { content ->
                if (lastReportedScroll != contentScrollPercentage) {
                    lastReportedScroll = contentScrollPercentage
                    articleActionListener?.get()?.onArticleViewScrolled(contentScrollPercentage, content, context)
                }
            }
        }
    }

    /**
     * Returns Triple(progress percent, viewport bottom clamped to article bottom, article bottom).
     * Article bottom sums the heights of visible children up to and including the last
     * ArticleWebView, leaving out MideMex ad views.
     */
    private val scrollMetrics
        get() = binding.articleUiSdkScrollView.run {
            val screenHeight = context.resources.displayMetrics.heightPixels
            val scrollY = binding.articleUiSdkScrollView.scrollY

            var articleSectionContainerViewGroup = getChildAt(0) as ViewGroup

            // If the article content includes a webview implies that the article content is in the
            // first layer. Otherwise, the LinearLayout is wrapped with include tag and thus gets
            // the LinearLayout in the second layer.
            var indexOfWebView =
                articleSectionContainerViewGroup.children.indexOfLast { it is ArticleWebView }
            // Example: visible heights 400, 1200 and a 2400 webview give 4000. scrollY 1000 on a
            // 2000 px screen gives a viewport bottom of 3000, so 75%.
            if (indexOfWebView < 0) {
                val firstChild = articleSectionContainerViewGroup.getChildAt(0)
                if (firstChild is LinearLayout) {
                    articleSectionContainerViewGroup = firstChild
                    indexOfWebView =
                        articleSectionContainerViewGroup.children.indexOfLast { it is ArticleWebView }
                }
            }
            var articleBottom = 0
            // With no webview found, indexOfWebView is -1, the range is empty and articleBottom
            // stays 0.
            for (i in 0..indexOfWebView) {
                val view = articleSectionContainerViewGroup.getChildAt(i)
                if (view.visibility == View.VISIBLE && view !is ArticleMideMexAdView) {
                    articleBottom += view.height
                }
            }

            val viewportBottom = scrollY + screenHeight
            val viewportBottomForCal = viewportBottom.coerceAtMost(articleBottom)

            // Prevent divide by zero
            if (articleBottom == 0) {
                Triple(0, viewportBottomForCal, articleBottom)
            } else {
                // A viewport past the article bottom is capped at 100. Example: viewport bottom
                // 4500 against 4000 gives 112, which is capped to 100.
                val scrollPercentage = min((viewportBottom.toFloat() / articleBottom * 100.0).toInt(), 100)
                Triple(scrollPercentage, viewportBottomForCal, articleBottom)
            }
        }

    /**
     * Does nothing unless both the engagement-bar animation and animations in general are enabled.
     * Otherwise it passes the upsell flags along, with the argument as scrollIsUpward.
     */
    protected fun updateEngagementBarState(engagementBarRevealed: Boolean) {
        if (!featureConfig.engagementBarAnimationEnabled || !featureConfig.animationsEnabled) {
            return
        }

        if (binding.articleUiSdkEngagementBar.visibility == View.GONE) {
            // exit early, we don't have anything waiting to be shown or hidden
            return
        }

        val engagementBarUpsellEnabled = featureConfig.articleUpsellConfig.engagementBarUpsellEnabled
        val didHeaderUpsellEnabled = featureConfig.articleUpsellConfig.headerUpsellEnabled

        engagementBarState?.setEngagementBarState(
            didHeaderUpsellEnabled,
            engagementBarUpsellEnabled,
            engagementBarRevealed
        )
    }

    /**
     * Stamps the load time and shows the content. The back button appears only without header
     * media and without an error. It then updates the bar, removes the error views on success,
     * fades out the progress overlay over 500 ms, and logs the render duration unless a reload was
     * clicked.
     */
    open fun handleArticleContentLoaded(error: Boolean = false) {
        contentLoadedTime = System.currentTimeMillis()
        binding.articleUiSdkContentContainer.visibility = View.VISIBLE
        binding.articleUiSdkBackButton.toVisibleOrGone(
            featureConfig.backButtonEnabled && !isHeaderMediaShown() &&
                    !error
        )

        updateEngagementBarState(true)
        // On success the error views are removed. When isGtAmerica is true, removal is attempted
        // even if they are not attached to a window.
        if (!error &&
            ((errorMessageBinding?.root?.isAttachedToWindow == true) || ThemeDelegate.isGtAmerica())
        ) {
            binding.articleUiSdkArticleContainer.removeView(errorMessageBinding?.root)
        }
        if (!error &&
            (binding.composeErrorView.isAttachedToWindow || ThemeDelegate.isGtAmerica())
        ) {
            binding.articleUiSdkArticleContainer.removeView(binding.composeErrorView)
        }
        binding.articleUiSdkProgressBarContainer.animate().alpha(0.0f).setDuration(500L)
            .withEndAction { binding.articleUiSdkProgressBarContainer.visibility = View.GONE }

        if (!reloadClicked) {
            val loadTime = contentLoadedTime - articleStartLoadingTime
            ViewUtils.logDebug("ViewLoadTime", "handleArticleContentLoaded: $loadTime ms")
            ArticleTrackingUtils.logArticleRenderDuration(
                uuid = articleContent?.uuid ?: "",
                type = StringUtils.reportedType(articleContent),
                contentType = StringUtils.reportedContentType(articleContent),
                loadDurationMs = loadTime,
                requestId = articleContent?.requestId ?: "",
                additionalTrackingInfo = articleViewConfig.additionalTrackingParams
            )
        }
    }

    companion object {
        /**
         * Builds a view with the given config and listeners and binds the content immediately when
         * it is non-null; with null content the caller must bind later. Ads config and slots keep
         * bindView's defaults.
         */
        @JvmStatic
        @JvmOverloads
        internal fun createView(
            context: Context,
            content: ArticleContent?,
            articleViewConfig: ArticleViewConfig,
            articleActionListener: IArticleActionListener? = null,
            fragment: Fragment? = null,
            cookieProvider: WeakReference<ICookieProvider>? = null,
            articleEventListener: WeakReference<IArticleEventListener>? = null
        ): ArticleView {
            val view = ArticleView(
                context,
                articleViewConfig,
                articleActionListener?.let { WeakReference(it) },
                cookieProvider,
                articleEventListener
            )
            content?.let {
                view.bindView(
                    it, articleViewConfig, articleActionListener,
                    fragment
                )
            }
            return view
        }

        /**
         * Sets either a transparent background or the back-button drawable. When isGtAmerica is
         * true, the drawable is recolored only if it is a GradientDrawable; the transparent color
         * background fails the cast, so nothing happens to it.
         */
        internal fun ImageView.applyBackButtonStyle(transparent: Boolean) {
            this.background =
                ContextCompat.getDrawable(
                    this.context,
                    if (transparent) android.R.color.transparent else R.drawable.article_ui_sdk_back_button
                )
            if (ThemeDelegate.isGtAmerica()) {
                val backgroundColor =
                    ContextCompat.getColor(
                        this.context,
                        R.color.article_ui_sdk_gt_america_back_button_background_color
                    )
                try {
                    val gradientDrawable = this.background as? GradientDrawable
                    gradientDrawable?.setColor(backgroundColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Logs a back click and presses back while the activity is active. It does nothing once
     * onDestroy has cleared viewRef or the view has been collected.
     */
    internal class BackClickListener : View.OnClickListener {

        var viewRef: WeakReference<ArticleView>? = null

        override fun onClick(v: View?) {
            viewRef?.get()?.let { articleView ->
                val activity = ActivityUtils.getActivityContext(articleView.context) as? Activity
                if (ActivityUtils.isActive(activity)) {
                    ArticleTrackingUtils.logArticleBackClick(
                        uuid = articleView.articleContent?.uuid ?: "",
                        type = StringUtils.reportedType(articleView.articleContent),
                        contentType = StringUtils.reportedContentType(articleView.articleContent),
                        requestId = articleView.articleContent?.requestId,
                        additionalTrackingInfo = articleView.articleViewConfig.additionalTrackingParams
                    )
                    activity?.onBackPressed()
                }
            }
        }
    }
}
