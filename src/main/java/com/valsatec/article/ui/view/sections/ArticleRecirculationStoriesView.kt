/*
 * Shows a section of story cells, with optional ad cells mixed in, under a header of divider, icon
 * and label, and reports which cells are on screen. bind waits 10 ms, picks a RelatedStoriesConfig
 * by moduleType and creates the ad views once. It then either shows the stories already in the
 * content or observes the shared view model, whose observer reads the story cache and calls
 * showStories. showStories rebuilds storyViews, putting ad views at their configured positions,
 * and buildViews re-adds the children and lays them out through the Flow helper. storyViews is the
 * shared state that orientation changes, ad callbacks and reportStoryView all read back.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.core.config.NetworkConfig
import com.valsatec.article.ui.config.RelatedStoriesConfig
import com.valsatec.article.ui.config.RelatedStoriesCustomViewStyle
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.android.module.relatedstories.ui.config.RelatedStoryHeaderTheme
import com.valsatec.android.module.relatedstories.extensions.safeAdd
import com.valsatec.article.ui.fragment.RelatedStoriesViewModel
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IRelatedStoriesViewDelegate
import com.valsatec.article.ui.utils.RelatedSectionTrackingHelper
import com.valsatec.android.module.relatedstories.ui.utils.ThemeUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryAdView
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView
import com.valsatec.article.ui.viewmodel.ArticleContent

import java.lang.ref.WeakReference

import kotlinx.coroutines.launch

/**
 * moduleType selects the config block, the default header text and the view-model cache key.
 * adsEnabled can turn off ad creation in bind. The class passes itself to each ad view's bind as
 * the AdListener.
 */
class ArticleRecirculationStoriesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        private val moduleType: String = "MODULE_TYPE_RELATED_STORIES",
        val viewConfig: ArticleViewConfig,
        val adsEnabled: Boolean = true
) : ArticleSectionView(context, attrs, defStyleAttr), RelatedStoryAdView.AdListener {

    /**
     * Measured natural height of the header label in pixels, set in buildViews before drawing;
     * reportStoryView divides it by the visible set's total height to get the header's percentage
     * share.
     */
    var headerLabelHeight = 0
    /**
     * Points at the construction context, which is used as the lifecycle for the related-stories
     * LiveData observation.
     */
    lateinit var lifecycleOwner: WeakReference<LifecycleOwner>
    var viewModel: RelatedStoriesViewModel? = null
    /**
     * Item and ad views in display order; a view's index here is the position it reports with, and
     * every rebuild, reflow and visibility report reads this list.
     */
    private val storyViews = ArrayList<View>()
    private val trackingHelper = RelatedSectionTrackingHelper()
    private var featureConfig: RelatedStoriesFeatureConfig? = null
    /**
     * Last list shown; the observer compares new cache contents against it so an unchanged list is
     * not rendered again.
     */
    private var articleContents: List<ArticleContent> = emptyList()
    private var viewDelegate: WeakReference<IRelatedStoriesViewDelegate>? = null
    private var headerDivider: View? = null
    private var headerIcon: View? = null
    private var headerLabel: TextView? = null
    private var flowLayout: Flow? = null
    lateinit var viewActionListener: WeakReference<IArticleActionListener>
    /**
     * Used only when the ad frequency is 1; otherwise adViews holds one ad view per planned slot.
     */
    private var singleAdView: RelatedStoryAdView? = null
    private var adViews: ArrayList<RelatedStoryAdView>? = null

    init {
        // The context must be both a LifecycleOwner and a ViewModelStoreOwner (the article's activity); views
        // built with one context share one RelatedStoriesViewModel.
        lifecycleOwner = WeakReference(context as LifecycleOwner)
        // NewInstanceFactory with the context's ViewModelStore gives one RelatedStoriesViewModel
        // per store, shared by every section built with that context.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner, ViewModelProvider.NewInstanceFactory())
                .get(RelatedStoriesViewModel::class.java)
        viewActionListener = ArticleUIController.articleActionListenerRef
        View.inflate(context, R.layout.article_ui_sdk_related_stories_view, this)
        // Only the bottom padding is set.
        setPaddingRelative(0, 0, 0, context.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_related_bottom_margin))
        headerDivider = findViewById(R.id.article_ui_sdk_related_divider)
        headerIcon = findViewById(R.id.article_ui_sdk_related_title_decoration)
        headerLabel = findViewById(R.id.article_ui_sdk_related_title)
        flowLayout = findViewById(R.id.article_ui_sdk_related_flow)

        // After 10 ms and just before the next draw, the children are put back in a fixed order:
        // divider, icon, label, flow, then any story views already in storyViews.
        postDelayed({
            doOnPreDraw {
                flowLayout = findViewById(R.id.article_ui_sdk_related_flow)
                flowLayout?.let {
                    headerLabel = findViewById(R.id.article_ui_sdk_related_title)
                    // First time only, remove divider and related config initiated in XML layout
                    removeAllViews()
                    // header views first
                    headerDivider?.let { divider ->
                        addView(divider)
                    }
                    headerIcon?.let { _headerIcon ->
                        addView(_headerIcon)
                    }
                    headerLabel?.let { _headerLabel ->
                        addView(_headerLabel)
                    }
                    // flow layout after the header views
                    addView(it)
                    // story views already built by bind go back in after the flow
                    storyViews.forEach { story -> addView(story) }
                }
            }
        }, 10L)
    }

    private val isAdAllowed = true

    /**
     * Replaced in bind by whether the ad frequency equals 1; it decides between singleAdView and
     * adViews in showStories and refreshView.
     */
    private var isSingleAd = true
    /**
     * In landscape the single ad is inserted only when there are at least this many cells.
     */
    private val minStoriesForAd = 3
    /**
     * Column count in landscape; each cell gets screen width divided by this, e.g. 1080 px gives
     * two 540 px cells.
     */
    private val landscapeColumnCount = 2
    var readMoreListId: String? = null
    var adsBound = false

    /**
     * bind replaces a null index with 1, so this stays non-null once bound.
     */
    var sectionIndex: Int? = 1

    /**
     * Two-argument constructor for layout inflation: related-stories module type with a default
     * ArticleViewConfig.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            this(context, attrs, defStyleAttr, "MODULE_TYPE_RELATED_STORIES", ArticleViewConfig())

    /**
     * Read from the current resources on each access, so it reflects the orientation at call time,
     * not at construction.
     */
    private val orientation: Int
        get() = context.resources.configuration.orientation

    /**
     * Applies the header icon decoration from the feature config
     * @param featureConfig : to provide low code decoration
     */
    private fun setStoriesDecoration(featureConfig: RelatedStoriesFeatureConfig) {
        // Icon visibility follows the flag; its background is set in either case.
        headerIcon?.visibility = if (featureConfig.viewHeaderIconEnabled) View.VISIBLE else View.GONE

        // The style map entry, when present, is used as a drawable resource id; with no entry the
        // default decoration color resource is used.
        val drawableId = featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR] as Int? ?: R.color.article_ui_sdk_recirc_title_decoration_color
        headerIcon?.background = ContextCompat.getDrawable(context, drawableId)
    }

    /**
     * Method will take list of views and embed it to [Flow] layout
     *
     * @param views list of [View] to be add into the layout
     */
    fun buildViews(views: ArrayList<View>) {
        // cleanup old embedded views in case these view are getting reused
        views.forEach { flowLayout?.removeView(it) }
        // Everything is detached, then re-added in a fixed order so the header always precedes the
        // flow and the cells.
        removeAllViews()
        // If any decoration divider exists, add it on top of layout
        headerDivider?.let { _headerDivider ->
            addView(_headerDivider)
        }
        headerIcon?.let { _headerIcon ->
            addView(_headerIcon)
        }
        headerLabel?.let { _headerLabel ->
            addView(_headerLabel)
        }
        flowLayout?.let { flow ->
            addView(flow)
        }
        // UNSPECIFIED specs give the label's natural height, independent of the parent's size.
        headerLabel?.doOnPreDraw {
            // to measure height for the gradient shadow
            it.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            this.headerLabelHeight = it.measuredHeight
        }
        // embed all views in order sequentially
        views.forEach {
            // Each view must be a child of this layout and also referenced by the Flow for the
            // Flow to position it.
            addView(it)
            flowLayout?.addView(it)
        }
        // now, hide the last divider
        (views.lastOrNull() as? RelatedStoryItemView)?.cellDivider?.visibility = View.GONE

        // Portrait: vertical Flow with one element per wrap and wrap mode 0 (none) gives a single
        // full-width column.
        if (ViewUtils.isLandscape(this).not()) {
            // portrait case
            flowLayout?.setOrientation(Flow.VERTICAL)
            flowLayout?.setMaxElementsWrap(1)
            flowLayout?.setWrapMode(0)
            // update all view params
            views.forEach {
                val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                it.layoutParams = layoutParams
            }
        } else {
            // landscape case
            flowLayout?.setOrientation(Flow.HORIZONTAL)
            // Landscape: horizontal Flow wrapping after two elements with wrap mode 2 (aligned)
            // gives a two-column grid.
            flowLayout?.setMaxElementsWrap(landscapeColumnCount)
            flowLayout?.setWrapMode(2)
            // update all view params
            views.forEach {
                val screenWidth = ViewUtils.getScreenWidth(this)
                val layoutParams = ConstraintLayout.LayoutParams((screenWidth / landscapeColumnCount), ViewGroup.LayoutParams.WRAP_CONTENT)
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Will be called during initialisation where every render specific decoration occurs like
     * logically adding views
     *
     * @param content - API level model
     */
    override fun bind(content: ArticleContent,
                      articleViewConfig: ArticleViewConfig,
                      articleActionListener: WeakReference<IArticleActionListener>?,
                      fragment: Fragment?,
                      sectionIndex: Int?) {
        // The whole bind runs 10 ms later on the view's message queue, so callers return before
        // the config, ads or stories are applied.
        postDelayed({
            ViewUtils.logDebug("ViewLoadTime", "ArticleRecirculationStoriesView bind: " + "module type: " + moduleType)
            super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
            this.sectionIndex = sectionIndex ?: 1
            // The read-more and related types have their own blocks; any other type uses
            // additionalStoriesConfig.
            val blockConfig: RelatedStoriesConfig = when (moduleType) {
                "MODULE_TYPE_READ_MORE_STORIES" -> articleViewConfig.featureConfig.readMoreStoriesConfig
                "MODULE_TYPE_RELATED_STORIES" -> articleViewConfig.featureConfig.recirculationStoriesConfig
                else -> articleViewConfig.featureConfig.additionalStoriesConfig
            }
            this.featureConfig = blockConfig.featureConfig

            // Ads are built only when the content-level check does not disable them and the
            // constructor allowed ads.
            if (!ViewUtils.disableGeminiAdsForY4C(content, articleViewConfig.featureConfig) && adsEnabled) {
                val storiesFeatureConfig = featureConfig
                val adMeta = content.adMeta
                synchronized(this) {
                    // adsBound makes ad creation happen once per view instance, even when bind
                    // runs again on reuse.
                    if (storiesFeatureConfig != null && !adsBound) {
                        adsBound = true
                        val adContext = context
                        val config = storiesFeatureConfig.adConfig
                        val adEnabled = config.enabled
                        val unitName = config.unitName
                        isSingleAd = config.frequency == 1
                        if (adEnabled && unitName.isNotBlank()) {
                            // The sports-cell redesign forces the v2 ad layout; otherwise the
                            // configured custom layout is used.
                            val layoutId = if (storiesFeatureConfig.sportsCellsRedesign) R.layout.article_ui_sdk_related_ad_v2 else storiesFeatureConfig.adConfig.customAdLayoutId
                            if (isSingleAd) {
                                val adView = RelatedStoryAdView(context = adContext, customAdLayoutId = layoutId)
                                adView.initAdPlacement(unitName, adMeta)
                                singleAdView = adView
                            } else {
                                // Integer count of ad views to prepare, e.g. position 2 and
                                // frequency 3 give (10 - 2) / 3 + 1 = 3.
                                val adCount = (10 - config.position) / config.frequency + 1
                                for (i in 0 until adCount) {
                                    val adView = RelatedStoryAdView(adContext,
                                            shouldApplySportsCellStyle = storiesFeatureConfig.sportsCellsRedesign, customAdLayoutId = layoutId)
                                    adView.initAdPlacement(unitName, adMeta)
                                    // The list is created on the first pass, so adViews stays null
                                    // when the count is zero or less.
                                    if (i == 0) {
                                        adViews = ArrayList()
                                    }
                                    adViews!!.add(adView)
                                }
                            }
                        }
                    }
                }
            }

            // If stories are already present in the content, show them directly
            if (moduleType == "MODULE_TYPE_RELATED_STORIES" && content.recirculationStories.isNotEmpty()) {
                showStories(content.recirculationStories)
            } else {
                launch {
                    uuid = content.uuid
                    // A null list id leaves any earlier readMoreListId in place.
                    if (content.readMoreListId != null) {
                        readMoreListId = content.readMoreListId
                    }

                    val articleUuid = uuid
                    // Without an article uuid there is nothing to request, so the section is
                    // hidden.
                    if (!articleUuid.isNullOrEmpty()) {
                        featureConfig = blockConfig.featureConfig
                        featureConfig?.viewDelegate?.let {
                            viewDelegate = WeakReference(featureConfig?.viewDelegate)
                        }

                        val networkConfig: NetworkConfig? = blockConfig.networkConfig
                        // Remove any earlier observer before observing again
                        viewModel?.getRelatedStories(moduleType, articleUuid, null, null, false)?.removeObserver(relatedStoriesObserver)
                        // Observation starts only when a request config exists and the lifecycle
                        // owner is still alive; the header is still styled and the section shown
                        // either way.
                        networkConfig?.articleRequestConfig?.let { requestConfig ->
                            lifecycleOwner.get()?.let { lifecycleOwnerLet ->
                                viewModel?.getRelatedStories(moduleType,
                                        articleUuid,
                                        readMoreListId,
                                        requestConfig)
                                        ?.observe(lifecycleOwnerLet, relatedStoriesObserver)
                            }
                        }

                        // Header text, theme and divider are applied here as well as in
                        // showStories, so they show before any stories arrive.
                        setHeaderLabel(moduleType, featureConfig?.viewHeaderLabel)
                        featureConfig?.headerTheme?.let { theme ->
                            applyHeaderTheme(theme)
                        }
                        featureConfig?.headerDividerRedesign?.let { isHeaderDividerRedesign ->
                            applyHeaderDividerStyle(isHeaderDividerRedesign)
                        }
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }, 10L)
    }

    /**
     * The emitted map is not read; stories come from relatedStoriesCache under the key built from
     * moduleType and the current uuid.
     */
    private val relatedStoriesObserver = Observer<HashMap<String, String>> {
        val currentUuid = uuid

        if (currentUuid.isNullOrBlank()) {
            return@Observer
        }

        val key = viewModel?.getCacheKey(moduleType, currentUuid)
        if (key.isNullOrBlank()) {
            return@Observer
        }

        val relatedStories = viewModel?.relatedStoriesCache?.get(key) ?: emptyList()
        // A changed, non-empty list re-renders; an empty cache hides the section only if nothing
        // has been shown yet.
        if (articleContents != relatedStories && relatedStories.isNotEmpty()) {
            showStories(relatedStories)
        } else if (articleContents.isEmpty()) {
            visibility = View.GONE
        }
    }

    /**
     * Rebuilds every cell from the given stories and the prepared ad views, then lays them out;
     * uuid must be non-null here or the call throws.
     */
    private fun showStories(stories: List<ArticleContent>) {
        articleContents = stories

        val currentUuid = uuid!!
        val adapterConfig = featureConfig ?: RelatedStoriesFeatureConfig()

        val actionListener = viewActionListener
        val trackingParams = additionalTrackingParams
        val sectionIdx = sectionIndex

        // Writing the captured values back leaves featureConfig non-null (a default config if none
        // was set) and sectionIndex non-null (1 if none).
        uuid = currentUuid
        featureConfig = adapterConfig
        additionalTrackingParams = trackingParams
        sectionIndex = sectionIdx ?: 1

        // Cells are rebuilt from scratch on every call; old views in the list are dropped.
        storyViews.clear()

        if (stories.isEmpty()) {
            visibility = View.GONE
        } else {
            // add on header related to decoration
            setStoriesDecoration(adapterConfig)
            articleContents = stories
            // A view delegate, when one is alive, supplies each cell; otherwise a default
            // RelatedStoryItemView is made with the configured layout and redesign flag.
            stories.withIndex().forEach {
                // check if any view delegate is provided or not,
                // in order to create a view accordingly
                val view = viewDelegate?.get()?.getView(context)
                        ?: RelatedStoryItemView(context,
                                storyLayout = adapterConfig.customStoryLayoutId,
                                redesignCell = adapterConfig.sportsCellsRedesign)

                // Each story with a request id overwrites "_rid", so later cells and the ads bound
                // after the loop carry the last id seen.
                it.value.requestId?.let { requestId ->
                    trackingParams["_rid"] = requestId
                }

                view.bindStory(it.value,
                        stories,
                        adapterConfig,
                        actionListener,
                        moduleType,
                        it.index,
                        sectionIdx,
                        trackingParams)

                storyViews.add(view)
            }

            // Single ad: always inserted in portrait; in landscape only with three or more cells,
            // counted before insertion.
            if (isSingleAd) {
                singleAdView?.let {
                    val numOfStories = storyViews.size
                    if (!ViewUtils.isLandscape(this) || numOfStories >= minStoriesForAd ) {
                        val position = adapterConfig.adConfig.position
                        it.bind(sectionIdx ?: 1, trackingParams, this, viewActionListener, moduleType)
                        // The single ad's padding depends on the ad config's flag, while the
                        // multi-ad path below checks the ad manager's flag.
                        if (adapterConfig.adConfig.taboolaAdEnabled) {
                            val leftRightAdPadding = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_header_left_right_padding)
                            val topDownAdPadding = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_top_bottom_half_margin)
                            it.setPadding(leftRightAdPadding, topDownAdPadding, leftRightAdPadding, topDownAdPadding)
                        }
                        storyViews.safeAdd(position, it)
                    }
                }
            } else {
                // Ad n is placed at position + (frequency + 1) * n, e.g. position 2 and frequency
                // 3 give 2, 6, 10. The size check uses the list after earlier inserts: with 8
                // stories, ads go in at 2 (size 9) and 6 (size 10), and slot 10 is skipped.
                adViews?.forEachIndexed { index, adView ->
                    var position = adapterConfig.adConfig.position
                    if (index != 0) {
                        position += (adapterConfig.adConfig.frequency + 1) * index
                    }

                    if (position < storyViews.size) {
                        adView.bind(sectionIdx ?: 1, trackingParams, this, viewActionListener, moduleType)
                        if (SMAdManager.getInstance().isTaboolaSupportEnabled) {
                            val leftRightAdPadding = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_header_left_right_padding)
                            val topDownAdPadding = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_related_top_bottom_half_margin)
                            adView.setPadding(leftRightAdPadding, topDownAdPadding, leftRightAdPadding, topDownAdPadding)
                        }
                        storyViews.safeAdd(position, adView)
                    }
                }
            }

            buildViews(storyViews)
            visibility = View.VISIBLE
        }

        // The header is styled for empty and non-empty lists alike, and the last line sets the
        // section visible in both cases.
        val label = featureConfig?.viewHeaderLabel
        setHeaderLabel(moduleType, label)
        featureConfig?.headerTheme?.let { theme ->
            applyHeaderTheme(theme)
        }
        featureConfig?.headerDividerRedesign?.let { isHeaderDividerRedesign ->
            applyHeaderDividerStyle(isHeaderDividerRedesign)
        }
        visibility = View.VISIBLE
    }

    private fun applyHeaderTheme(theme: RelatedStoryHeaderTheme) {
        // Both branches create the header font at weight 900, non-italic; the API 28 overload
        // takes the weight directly, and older versions go through TypefaceCompat.
        headerLabel?.setTypeface(if (Build.VERSION.SDK_INT >= 28) {
            Typeface.create(resources.getFont(theme.headerFont), 900, false)
        } else {
            TypefaceCompat.create(context, ResourcesCompat.getFont(context, theme.headerFont), 900)
        })

        // Theme colors are hex strings parsed with Color.parseColor, which throws
        // IllegalArgumentException on a malformed value.
        if (ThemeUtils.isNightMode(context)) { // Dark theme
            headerLabel?.setTextColor(Color.parseColor(theme.headerDarkColor))
        } else { // Light theme
            headerLabel?.setTextColor(Color.parseColor(theme.headerLightColor))
        }

        headerLabel?.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.headerFontSize)
        // A line height of 0 leaves the label's default line spacing.
        if (theme.headerLineHeight != 0) {
            if (Build.VERSION.SDK_INT >= 28) {
                headerLabel?.setLineHeight(theme.headerLineHeight)
            } else {
                // Below API level 28 the line height is applied as extra line spacing
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, theme.headerLineHeight.toFloat(), resources.displayMetrics)
                // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the raw
                // pixel height is added as extra spacing with multiplier 1.
                headerLabel?.setLineSpacing(height, 1f)
            }
        }

    }

    /**
     * When the flag is false the divider keeps its layout height and color; when true its height
     * becomes 10 pixels with a color fixed per night mode.
     */
    private fun applyHeaderDividerStyle(isHeaderDividerRedesign: Boolean) {
        if (isHeaderDividerRedesign) {
            headerDivider?.layoutParams?.height = 10
            if (ThemeUtils.isNightMode(context)) { // Dark theme
                headerDivider?.setBackgroundColor(Color.parseColor("#1D2228"))
            } else { // Light theme
                headerDivider?.setBackgroundColor(Color.parseColor("#F0F3F5"))
            }
        }
    }

    /**
     * A blank label sets the read-more string only for that module type; other types keep whatever
     * text the label already has.
     */
    private fun setHeaderLabel(moduleType: String, label: String?) {
        if (label.isNullOrBlank()) {
            if (moduleType == "MODULE_TYPE_READ_MORE_STORIES") {
                headerLabel?.text = resources.getString(R.string.article_ui_sdk_read_more_stories)
            }
        } else {
            headerLabel?.text = label
        }
    }

    /**
     * Only landscape is rebuilt, so the two-column grid reflows around the ad's new state; the
     * portrait layout is left as is.
     */
    override fun onAdHide() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Rebuild the landscape layout once the ad is hidden
            buildViews(storyViews)
        }
    }

    override fun onAdReady() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Update view orientation, post ad ready
            buildViews(storyViews)
        }
    }

    /**
     * Tracking runs while attached; onDetachedFromWindow stops it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        trackingHelper.startVisibilityTracking(this)
    }

    override fun onDestroy() {
        viewDelegate?.get()?.onDestroy()
        super.onDestroy()
    }

    /**
     * The observer is removed here, and re-attaching does not observe again; only a later bind
     * does.
     */
    override fun onDetachedFromWindow() {
        uuid?.let {
            viewModel?.getRelatedStories(moduleType, it, null, null, false)?.removeObserver(relatedStoriesObserver)
        }
        trackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onOrientationChanged() {
        refreshView("MODULE_VIEW_ORIENTATION_CHANGED")
    }

    fun refreshAds() {
        refreshView("MODULE_VIEW_REFRESH_AD")
    }

    /**
     * The parameter shadows View.context inside this method. Ad refresh goes to the single ad or
     * to every ad view, an orientation change re-lays out the current cells, and the remove-ad
     * action does nothing.
     */
    internal fun refreshView(context: String) {
        when (context) {
            "MODULE_VIEW_REFRESH_AD" -> {
                if (isSingleAd) {
                    singleAdView?.refreshAd()
                } else {
                    adViews?.forEach {
                        it.refreshAd()
                    }
                }
            }
            "MODULE_VIEW_ORIENTATION_CHANGED" -> {
                buildViews(storyViews)
            }
            "MODULE_VIEW_REMOVE_AD" -> {
            }
        }
    }

    /**
     * Maps the visible vertical range, in percent of vSet.totalHeight, onto equal-height slots
     * below the header and reports each cell that overlaps it. showAd ends up as the hidden state
     * of the last ad view in the list, or true when no ad position is set and no ad view is
     * present; when true, one slot is not counted.
     */
    fun reportStoryView(vSet: ViewUtils.VisibilitySet) {
        if(storyViews.isNotEmpty()) {
            val adPos = featureConfig?.adConfig?.position ?: -1
            var showAd = adPos == -1
            for (i in 0 until storyViews.size) {
                if(storyViews[i] is RelatedStoryAdView) {
                    showAd = (storyViews[i] as RelatedStoryAdView).isHidden()
                }
            }
            var slotCount = if(showAd) storyViews.size-1 else storyViews.size
            if(!isAdAllowed) showAd = false

            // Header share in percent, e.g. 100 px of a 1000 px total gives 10.
            val cardHeight = headerLabelHeight.toFloat() / vSet.totalHeight * 100
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // With 5 counted slots, slot i spans 10 + 18i to 10 + 18(i + 1); with percentAbove
                // 0 and visiblePercent 40, slots 0 and 1 are reported and slot 2 (46 to 64) is
                // skipped.
                val slotSize = (100f-cardHeight)/slotCount
                for (i in 0 until storyViews.size) {
                    // While an ad is counted out, cells at or after the ad position move up one
                    // slot so they fill the ad's space.
                    val pos = if(showAd&&i>=adPos) i-1 else i
                    val cardAbove = cardHeight+(pos)*slotSize
                    val cardBelow = cardHeight+(pos+1)*slotSize
                    if(cardBelow<vSet.percentAbove||cardAbove>vSet.percentAbove+vSet.visiblePercent) continue
                    val storyView = storyViews[i]
                    when(storyView) {
                        is RelatedStoryItemView -> storyView.reportView(i)
                        is RelatedStoryAdView -> if(!storyView.isHidden()) storyView.reportView(i)
                    }
                }
            } else {
                slotCount = if(showAd) storyViews.size-1 else storyViews.size
                // Rows hold two cells, rounded up, e.g. 5 slots give 3 rows.
                val rowCount = slotCount/2 + if(slotCount%2>0) 1 else 0
                val slotSize = (100f-cardHeight)/rowCount
                for(row in 0 until rowCount) {
                    val cardAbove = cardHeight+row*slotSize
                    val cardBelow = cardHeight+(row+1)*slotSize
                    if(cardBelow<vSet.percentAbove||cardAbove>vSet.percentAbove+vSet.visiblePercent) continue

                    var left = row * 2
                    // Landscape reporting pairs slot row * 2 with slot row * 2 + 1 as the two
                    // cells of a row. Slots at or past the ad position are shifted past the ad
                    // when an ad is counted.
                    var right = row * 2 + 1
                    if(showAd) {
                        if(left>=adPos) left++
                        if(right>=adPos) right++
                    }
                    // The last row may hold a single cell, or a shifted index may pass the end, so
                    // each side is bounds-checked before reporting.
                    if(left<=storyViews.size-1) {
                        val storyView = storyViews[left]
                        when(storyView) {
                            is RelatedStoryItemView -> storyView.reportView(left)
                            is RelatedStoryAdView -> if(!storyView.isHidden()) storyView.reportView(left)
                        }
                    }
                    if(right<=storyViews.size-1) {
                        val storyView = storyViews[right]
                        when(storyView) {
                            is RelatedStoryItemView -> storyView.reportView(right)
                            is RelatedStoryAdView -> if(!storyView.isHidden()) storyView.reportView(right)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}
