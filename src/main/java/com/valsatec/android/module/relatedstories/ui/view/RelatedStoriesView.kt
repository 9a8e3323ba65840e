/*
 * Shows a header and a list of related stories, with optional ad cells mixed in, and reports which
 * entries are on screen. Stories come either directly with the bound data or from a view model:
 * the view then stays hidden until its observer sees the cache key for this uuid among the loaded
 * keys. Each binding rebuilds storyViews, which holds stories and ads in display order. buildViews
 * lays that list out through a Flow, as one column in portrait and two in landscape.
 * reportStoryView maps the visible scroll percentages back onto that same order, so it relies on
 * the layout's row arithmetic.
 */
package com.valsatec.android.module.relatedstories.ui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.android.module.relatedstories.IRelatedStoriesViewDelegate
import com.valsatec.android.module.relatedstories.R
import com.valsatec.android.module.relatedstories.config.RelatedStoriesDataConfig
import com.valsatec.android.module.relatedstories.extensions.getScreenWidth
import com.valsatec.android.module.relatedstories.extensions.isLandscape
import com.valsatec.android.module.relatedstories.extensions.safeAdd
import com.valsatec.android.module.relatedstories.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.android.module.relatedstories.ui.enums.RelatedStoriesCustomViewStyle
import com.valsatec.android.module.relatedstories.ui.tracking.RelatedStoriesTrackingUtils
import com.valsatec.android.module.relatedstories.ui.tracking.ViewTrackingHelper
import com.valsatec.android.module.relatedstories.ui.utils.ThemeUtils
import com.valsatec.android.module.relatedstories.ui.utils.VisibilitySet
import com.valsatec.android.module.relatedstories.ui.viewmodel.RelatedStoryContent
import java.lang.ref.WeakReference

/**
 * Compound view that hosts all [RelatedStoryItemView] and [RelatedStoryAdView] that is shown on the
 * Related Stories super cell.
 */
class RelatedStoriesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SectionView(
    context, attrs, defStyleAttr
),
    RelatedStoryAdView.Listener, IModuleView {

    companion object {

        /**
         * Utility method to create an instance of the Related Stories [IModuleView] so as not
         * to make the view instantiation more complicated or mix live data with the View class.
         *
         */
        fun createView(moduleType: String,
                       context: Context,
                       data: Any? = null,
                       viewConfig: ModuleViewConfig,
                       viewLoadListener: IModuleViewLoadListener? = null,
                       viewActionListener: IModuleViewActionListener? = null,
                       additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null
        ): IModuleView {

            // The context must be both a LifecycleOwner and a ViewModelStoreOwner, or the casts
            // below throw ClassCastException. Because the view model comes from that owner's
            // store, views made from the same context get the same RelatedStoriesViewModel
            // instance.
            val view = RelatedStoriesView(context = context)
            view.moduleType = moduleType
            // Held weakly; if the owner is gone when bindView needs to observe, the observe step
            // is skipped and the view stays hidden.
            view.lifecycleOwner = WeakReference(context as LifecycleOwner)
            view.viewModel = ViewModelProvider(context as ViewModelStoreOwner,
                ViewModelProvider.NewInstanceFactory()).get(RelatedStoriesViewModel::class.java)

            if (null != viewLoadListener) {
                view.viewLoadListener = WeakReference(viewLoadListener)
            }

            if (null != viewActionListener) {
                view.viewActionListener = WeakReference(viewActionListener)
            }

            if (null != additionalTrackingParamsBuilder) {
                val params = additionalTrackingParamsBuilder.build()
                view.additionalTrackingParams = params
            }

            // Without data the view is returned unbound, and a caller binds it later through
            // bindView.
            if (data != null) {
                view.bindView(
                    data,
                    viewConfig,
                    viewLoadListener,
                    viewActionListener,
                    additionalTrackingParamsBuilder
                )
            }

            return view
        }
    }

    /**
     * Set by createView; while null, every view model call is skipped through the safe calls.
     */
    var viewModel: RelatedStoriesViewModel? = null

    /**
     * Must be assigned before bindView runs its fetch path, which reads it without a check;
     * createView does this.
     */
    lateinit var lifecycleOwner: WeakReference<LifecycleOwner>

    internal var viewLoadListener: WeakReference<IModuleViewLoadListener>? = null

    var viewDelegate: WeakReference<IRelatedStoriesViewDelegate?>? = null

    /**
     * Selects request parameters, the stream name and the default title in bindView; the three
     * known values are the strings matched there.
     */
    internal var moduleType = "MODULE_TYPE_RELATED_STORIES"

    /**
     * Sent as readmoreListId in the request built by bindView when not blank.
     */
    internal var listUUIDToDedup: String? = null

    /**
     * Cookie header data needed for making the NCP request from this view.
     */
    var cookieHeaderData: String? = null

    private val adPositionEnabled = true

    /**
     * True when the configured ad frequency is 1; then singleAdView holds the only ad, otherwise
     * adViews holds them.
     */
    var singleAdPlacement = true
    var singleAdView: RelatedStoryAdView? = null
    var adViews: ArrayList<RelatedStoryAdView>? = null

    /**
     * Display order of every entry, story and ad alike; buildViews, reportStoryView and
     * setViewActionListener all walk this list.
     */
    val storyViews: ArrayList<View> = ArrayList()
    var stories: List<RelatedStoryContent> = listOf()

    private val orientation: Int
        get() = context.resources.configuration.orientation

    /**
     * Measured height of the title in pixels, captured before a draw; reportStoryView treats it as
     * the header's share of the scroll height.
     */
    private var measuredHeight = 0
    internal val viewTracker = ViewTrackingHelper()

    /**
     * Guarded by the lock in bindView so ad views are created at most once, even if bindView runs
     * again.
     */
    var adsInitialized: Boolean = false

    init {
        View.inflate(context, R.layout.related_stories_module_sdk_stories_view, this)

        /* setup paddings */
        setPaddingRelative(
            0, 0, 0,
            resources.getDimensionPixelOffset(R.dimen.related_stories_module_sdk_bottom_margin)
        )
    }

    /**
     * These lookups run after the init block above has inflated the layout, because Kotlin runs
     * property initializers and init blocks in declaration order; moved above it, they would
     * return null.
     */
    private val divider = findViewById<View?>(R.id.related_stories_module_sdk_divider)
    private val titleDecoration = findViewById<View?>(R.id.related_stories_module_sdk_title_decoration)
    private val title = findViewById<TextView?>(R.id.related_stories_module_sdk_title)
    private val flow = findViewById<Flow?>(R.id.related_stories_module_sdk_flow)

    init {
        context.resources.getDimensionPixelSize(R.dimen.related_stories_module_sdk_top_bottom_half_margin)
    }

    // Binds the stories delivered by the view model
    private val dataObserver = Observer<HashMap<String, String>> { loadedKeys ->
        val storiesUuid = uuid
        // The map names the keys that finished loading; their stories are read from the cache.
        val cacheKey = storiesUuid?.let { viewModel?.getCacheKey(moduleType, it) }
        // Only a key present in the delivered map counts, so an update for another story does not
        // rebind this view.
        val fetchedStories = cacheKey?.takeIf { loadedKeys.containsKey(it) }
            ?.let { viewModel?.relatedStoriesCache?.get(it)?.articles }
        if (storiesUuid != null && fetchedStories != null) {
            bindStories(
                uuid = storiesUuid, stories = fetchedStories,
                featureConfig = featureConfig ?: RelatedStoriesFeatureConfig(),
                actionListener = viewActionListener, trackingParams = additionalTrackingParams
            )
        }
    }

    /**
     * Listeners and tracking params are stored even when data has the wrong type, so a later bind
     * still has them.
     */
    override fun bindView(
        data: Any,
        moduleViewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ) {
        if (null != viewLoadListener) {
            this.viewLoadListener = WeakReference(viewLoadListener)
        }

        if (null != viewActionListener) {
            this.viewActionListener = WeakReference(viewActionListener)
        }

        if (null != additionalTrackingParamsBuilder) {
            additionalTrackingParams = additionalTrackingParamsBuilder.build()
        }

        if (data !is RelatedStoriesDataConfig) {
            return
        }

        uuid = data.uuid
        listUUIDToDedup = data.listUUIDToDedup
        val relatedStories = data.relatedStories

        // A missing or empty uuid hides the view and stops before any ad or network work.
        if (uuid.isNullOrEmpty()) {
            visibility = GONE
            return
        }

        featureConfig = data.relatedStoriesConfig.featureConfig
        if (featureConfig?.viewDelegate != null) {
            viewDelegate = WeakReference(featureConfig?.viewDelegate)
        }
        cookieHeaderData = data.cookieHeaderData

        val adFeatureConfig = featureConfig
        val adMeta = data.adMeta

        // Ads are only created once per view
        synchronized(this) {
            if (adFeatureConfig != null && !adsInitialized) {
                adsInitialized = true

                val adConfig = adFeatureConfig.adConfig

                val adEnabled = adConfig.enabled
                val adUnitName = adConfig.unitName
                // Read on every first bind, but only inside the once-only ad block, so later binds
                // keep the first placement mode.
                singleAdPlacement = adConfig.frequency == 1

                if (adEnabled && !adUnitName.isBlank()) {
                    // The redesign flag overrides any custom ad layout.
                    val inflateCustomAdLayout =
                        if (adFeatureConfig.sportsCellsRedesign) R.layout.related_stories_module_sdk_ad_v2 else adFeatureConfig.adConfig.customAdLayoutId

                    // Check ad position and frequency
                    // If frequency = 1, only 1 ad will be displayed regardless
                    // of position and singleAdView will be a non null object.
                    // Otherwise, adViews will be a non null list.
                    if (singleAdPlacement) {
                        val adView = RelatedStoryAdView(
                            context, isSportsRedesign = adFeatureConfig.sportsCellsRedesign,
                            adLayout = inflateCustomAdLayout
                        )
                        adView.initAdPlacement(adUnitName, adMeta)
                        singleAdView = adView
                    } else {
                        // The ad count assumes ten items. For example, position 2 and frequency 3
                        // give (10 - 2) / 3 + 1 = 3 ad views.
                        val itemCount = 10
                        val numberOfAds =
                            (itemCount - adConfig.position) / adConfig.frequency + 1
                        for (index in 0 until numberOfAds) {
                            val adView = RelatedStoryAdView(
                                context, isSportsRedesign = adFeatureConfig.sportsCellsRedesign,
                                adLayout = inflateCustomAdLayout
                            )
                            adView.initAdPlacement(adUnitName, adMeta)
                            // The list is created on the first pass, so adViews stays null when
                            // numberOfAds is zero or less.
                            if (index == 0) {
                                adViews = ArrayList()
                            }
                            adViews!!.add(adView)
                        }
                    }
                }
            }
        }

        RelatedStoriesTrackingUtils.debug = featureConfig?.debugMode ?: false

        // Stories that arrive with the data are shown at once; otherwise the view hides and waits
        // for dataObserver.
        if (relatedStories.isNotEmpty()) {
            bindStories(
                uuid = uuid!!, stories = relatedStories,
                featureConfig = featureConfig ?: RelatedStoriesFeatureConfig(),
                actionListener = this.viewActionListener, trackingParams = additionalTrackingParams
            )
        } else {
            visibility = GONE

            val storyUuid = uuid
            val listUuid = listUUIDToDedup
            val networkConfig = data.relatedStoriesConfig.networkConfig

            // config stays null when there is no network or NCP request config, and that null is
            // still passed to getRelatedStories.
            val config = networkConfig?.ncpRequestConfig?.let { requestConfig ->
                requestConfig.copy(
                    streamName = when (moduleType) {
                        "MODULE_TYPE_READ_MORE_STORIES" -> "readmoreStream"
                        else -> requestConfig.streamName
                    }, additionalRequestParams = HashMap<String, String>().apply {
                        // The caller's extra params are copied first, so the keys put below
                        // replace any with the same name.
                        putAll(requestConfig.additionalRequestParams)
                        if (!listUuid.isNullOrBlank()) {
                            put(
                                "readmoreListId", listUuid
                            )
                        }
                    }.apply {
                        // For example, storiesCount 5 becomes "5": related and additional modules
                        // send it as count and snippetCount, and read-more modules send it as
                        // readmoreSnippetCount. Any other module type gets none of these mode
                        // keys.
                        val storiesCount = requestConfig.storiesCount.toString()
                        if (!storyUuid.isNullOrBlank()) {
                            put(
                                "uuid", storyUuid
                            )
                            put(
                                "uuids", storyUuid
                            )
                        }

                        when (moduleType) {
                            "MODULE_TYPE_READ_MORE_STORIES" -> {
                                put("relatedEnabled", "false")
                                put("readmoreEnabled", "true")
                                put("count", "0")
                                put("snippetCount", "0")
                                put("readmoreSnippetCount", storiesCount)
                            }
                            "MODULE_TYPE_ADDITIONAL_STORIES" -> {
                                put("relatedEnabled", "true")
                                put("readmoreEnabled", "false")
                                put("count", storiesCount)
                                put("snippetCount", storiesCount)
                                put("readmoreSnippetCount", "0")
                            }
                            "MODULE_TYPE_RELATED_STORIES" -> {
                                put("relatedEnabled", "true")
                                put("readmoreEnabled", "false")
                                put("count", storiesCount)
                                put("snippetCount", storiesCount)
                                put("readmoreSnippetCount", "0")
                            }
                        }
                    })
            }

            val requestUuid = uuid
            if (requestUuid != null) {
                // Detaches dataObserver from what the view model returns for this uuid with no
                // config, before the observing call below attaches it again.
                viewModel?.getRelatedStories(
                    moduleType,
                    requestUuid, cookieHeaderData, null, false
                )?.removeObserver(dataObserver)
            }
            if (requestUuid != null) {
                // If the lifecycle owner has been collected, nothing is observed and the view
                // stays hidden.
                lifecycleOwner.get()?.let { lifeCycleOwner ->
                    viewModel?.getRelatedStories(
                        moduleType,
                        requestUuid, cookieHeaderData, config
                    )?.observe(lifeCycleOwner, dataObserver)
                }
            }
        }

        // A configured label wins; otherwise only read-more modules get a default title, and other
        // types keep the layout's text.
        val viewHeaderLabel = featureConfig?.viewHeaderLabel
        if (!viewHeaderLabel.isNullOrBlank()) {
            title?.text = viewHeaderLabel
        } else if (moduleType == "MODULE_TYPE_READ_MORE_STORIES") {
            title?.text = resources.getString(R.string.read_more_stories_module_sdk_more_articles)
        }

        featureConfig?.headerTheme?.let { headerTheme ->
            title?.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Weight 900 is applied to the themed font; older platforms go through
                // TypefaceCompat with the same weight.
                Typeface.create(resources.getFont(headerTheme.headerFont), 900, false)
            } else {
                TypefaceCompat.create(
                    context,
                    ResourcesCompat.getFont(context, headerTheme.headerFont),
                    900
                )
            }
            if (ThemeUtils.isNightMode(context)) {
                // Header colours are parsed from strings, so a malformed value makes
                // Color.parseColor throw.
                title?.setTextColor(Color.parseColor(headerTheme.headerDarkColor))
            } else {
                title?.setTextColor(Color.parseColor(headerTheme.headerLightColor))
            }
            title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTheme.headerFontSize)
            // A line height of 0 leaves the layout's line spacing as it is.
            if (headerTheme.headerLineHeight != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    title?.setLineHeight(headerTheme.headerLineHeight)
                } else {
                    title?.setLineSpacing(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX,
                            headerTheme.headerLineHeight.toFloat(),
                            resources.displayMetrics
                        ), 1.0f
                    )
                }
            }
        }

        if (featureConfig?.headerDividerRedesign == true) {
            // The divider height is set in raw pixels, not dp.
            divider?.layoutParams?.height = 10
            if (ThemeUtils.isNightMode(context)) {
                divider?.setBackgroundColor(Color.parseColor("#1D2228"))
            } else {
                divider?.setBackgroundColor(Color.parseColor("#F0F3F5"))
            }
        }
    }

    fun bindStories(
        uuid: String,
        stories: List<RelatedStoryContent>,
        featureConfig: RelatedStoriesFeatureConfig,
        actionListener: WeakReference<IModuleViewActionListener>?,
        trackingParams: HashMap<String, String>
    ) {
        // The base bind runs before the empty check, so even an empty list updates the uuid and
        // listeners held by SectionView.
        super.bind(uuid, featureConfig, actionListener, trackingParams, null)
        // Cleared on every bind so earlier entries are not laid out twice.
        storyViews.clear()

        if (stories.isEmpty()) {
            visibility = GONE
            return
        }
        setStoriesDecoration(featureConfig)

        this.stories = stories

        // A delegate's view takes precedence over the built-in RelatedStoryItemView.
        stories.forEachIndexed { index, content ->
            val view =
                viewDelegate?.get()?.getView(context) ?: RelatedStoryItemView(
                    context, storyLayout = featureConfig.customStoryLayoutId,
                    redesignCell = featureConfig.sportsCellsRedesign
                )

            // Set our component content
            // Add story tracking params
            trackingParams?.put("_rid", content.requestId)

            // trackingParams is the one map passed to every story; _rid is overwritten just before
            // each call, so at call time it holds that story's requestId.
            view.bindStory(
                content, stories,
                featureConfig,
                actionListener, moduleType, index, null, trackingParams
            )

            storyViews.add(view)
        }

        if (singleAdPlacement) {
            // In landscape the single ad is added only when there are at least 3 stories; in
            // portrait it is always added.
            singleAdView?.let { view ->
                if (!isLandscape() || storyViews.size >= 3) {
                    // Add ads into a view list
                    // Check ad position and frequency
                    // If frequency = 1, only 1 ad will be displayed regardless
                    // of position and singleAdView will be a non null object.
                    // Otherwise, adViews will be a non null list.
                    featureConfig.let {
                        val adPosition = it.adConfig.position
                        view.bind(
                            1,
                            trackingParams, this, viewActionListener, moduleType
                        )
                        // The ad goes at the configured position within the story list built
                        // above.
                        storyViews.safeAdd(adPosition, view)
                    }
                }
            }
        } else {
            adViews?.let {
                var adPosition: Int
                for (index in 0 until it.size) {
                    val view = it[index]
                    featureConfig.let { it1 ->
                        adPosition = it1.adConfig.position
                        // Position offset = ad index * (ad frequency + 1)
                        if (index != 0)
                            // For example, position 2 and frequency 3 put ad 0 at 2, ad 1 at 6 and
                            // ad 2 at 10. Each ad is added only if its index is below the current
                            // size, which already counts the ads inserted before it.
                            adPosition += index * (it1.adConfig.frequency + 1)
                    }
                    if (adPosition < storyViews.size) {
                        view.bind(
                            1,
                            trackingParams, this, viewActionListener, moduleType
                        )
                        storyViews.safeAdd(adPosition, view)
                    }
                }
            }
        }

        // The view is shown only after the rebuild, so a partial layout is never visible.
        buildViews(storyViews)
        visibility = VISIBLE
    }

    /**
     * Called on every bind, on orientation change and on ad events in landscape, so it must
     * tolerate views that are already attached: it detaches them from the Flow and the layout
     * first.
     */
    fun buildViews(storyViewsList: ArrayList<View>) {
        storyViewsList.forEach {
            flow?.removeView(it)
        }
        removeAllViews()
        // The four fixed children are added back first, so the stories follow them in child order.
        addView(divider)
        addView(titleDecoration)
        addView(title)
        addView(flow)

        title?.let {
            // The title is measured unconstrained just before the next draw, and that height feeds
            // the header offset in reportStoryView.
            OneShotPreDrawListener.add(it) {
                it.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )
                measuredHeight = it.measuredHeight
            }
        }
        var parentLayoutParams: ConstraintLayout.LayoutParams?
        storyViewsList.forEach {
            addView(it)
            // Each entry must be a child of this layout before the Flow can position it.
            flow?.addView(it)
        }
        // Portrait is one full-width column; landscape wraps two half-screen-wide entries per row,
        // which matches the row arithmetic in reportStoryView.
        if (!isLandscape()) {
            flow?.setOrientation(Flow.VERTICAL)
            flow?.setMaxElementsWrap(1)
            flow?.setWrapMode(Flow.WRAP_NONE)
            storyViewsList.forEach {
                parentLayoutParams =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                it.layoutParams = parentLayoutParams
            }
        } else {
            flow?.setOrientation(Flow.HORIZONTAL)
            flow?.setMaxElementsWrap(2)
            flow?.setWrapMode(Flow.WRAP_ALIGNED)
            (getScreenWidth() / 2).let { width ->
                storyViewsList.forEach {
                    parentLayoutParams =
                        ConstraintLayout.LayoutParams(
                            width,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                    it.layoutParams = parentLayoutParams
                }
            }
        }
    }

    private fun setStoriesDecoration(featureConfig: RelatedStoriesFeatureConfig) {
        titleDecoration?.let {
            it.visibility = if (featureConfig.viewHeaderIconEnabled) {
                VISIBLE
            } else {
                GONE
            }
        }


        // A custom style value must be an Int resource id, since it is passed to getDrawable;
        // anything else falls back to the default colour resource.
        val headerBackgroundColor =
            featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR] as? Int
                ?: R.color.related_stories_module_sdk_title_decoration_color

        titleDecoration?.background =
            ContextCompat.getDrawable(context, headerBackgroundColor)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Tracking starts on attach and stops on detach, so visibility is reported only while the
        // view is in a window.
        viewTracker.startVisibilityTracking(this)
    }

    private fun isLandscape(): Boolean =
        resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    override fun onDestroy() {
        // The delegate is destroyed before the base class cleanup runs.
        viewDelegate?.get()?.onDestroy()
        super<SectionView>.onDestroy()
    }

    override fun onDetachedFromWindow() {
        // Mirrors the removal in bindView so the observer does not outlive the view's attachment.
        uuid?.let {
            viewModel?.getRelatedStories(
                moduleType,
                it, cookieHeaderData, null, false
            )?.removeObserver(dataObserver)
        }
        viewTracker.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun refreshView(context: String, data: Any?, moduleViewConfig: ModuleViewConfig?) {

        // Orientation changes only rebuild the layout from the existing storyViews; no data is
        // fetched again.
        when (context) {
            "MODULE_VIEW_ORIENTATION_CHANGED" -> buildViews(storyViews)
            "MODULE_VIEW_REFRESH_AD" -> {
                if (singleAdPlacement) {
                    singleAdView?.refreshAd()
                } else {
                    adViews?.forEach { view ->
                        view.refreshAd()
                    }
                }
            }
            "MODULE_VIEW_REMOVE_AD" -> {
            }
        }
    }

    /**
     * Report the items that are at least partially visible
     *
     * @param vSet the total height of the scrolling area and the position and size of the
     * visible section, in percent.
     */
    internal fun reportStoryView(vSet: VisibilitySet) {
        // The entries are split evenly over the scroll area below the title, then each one whose
        // band overlaps the visible window is reported.
        if (storyViews.isNullOrEmpty()) {
            return
        }

        var index: Int

        val adPosition = featureConfig?.adConfig?.position ?: -1
        // Without an ad position hideAd starts true; any ad entry then overrides it, and the last
        // ad in the list decides.
        var hideAd = adPosition == -1
        for (i in storyViews.indices) {
            var view = storyViews[i]
            if (view is RelatedStoryAdView) {
                hideAd = view.isHidden
            }
        }

        var storiesCount = storyViews.size
        if (!adPositionEnabled) {
            hideAd = false
        } else if (hideAd) {
            // With adPositionEnabled set, a hidden ad takes no slot, so one fewer slot shares the
            // height.
            storiesCount = storiesCount - 1
        }
        // For example, a 100 px title in a 1000 px total gives truePos 10, so entries share the
        // remaining 90 percent.
        val truePos = measuredHeight.toFloat() / vSet.totalHeight * 100
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // With 5 slots each gets 18 percent; slot 2 spans 46 to 64 percent and is reported
            // when that band overlaps percentAbove through percentAbove plus visiblePercent.
            val totalHeight = (100 - truePos) / storiesCount

            for (i in 0 until storyViews.size) {
                var storyViewIndex = i
                // Entries at or after a hidden ad move up one slot, so they are measured as if the
                // ad were absent.
                if (hideAd && i >= adPosition) {
                    storyViewIndex = i - 1
                }
                val viewHeight = totalHeight * storyViewIndex + truePos
                val viewBottomHeight = totalHeight * (storyViewIndex + 1) + truePos
                if (viewBottomHeight < vSet.percentAbove || viewHeight > (vSet.percentAbove + vSet.visiblePercent)) {
                    continue
                }
                var view = storyViews[i]
                if (view is RelatedStoryItemView) {
                    view.reportView(i)
                } else if (view is RelatedStoryAdView) {
                    if (!view.isHidden) {
                        view.reportView(i)
                    }
                }
            }
        } else {
            storiesCount =
                if (hideAd) {
                    (storyViews.size - 1)
                } else {
                    storyViews.size
                }
            // The number of rows is the entry count halved and rounded up; for example, 7 entries
            // give 4 rows.
            val totalHeight = if (storiesCount % 2 > 0) {
                (storiesCount / 2) + 1
            } else {
                storiesCount / 2
            }

            // Each row gets an equal share of the height below the title, for example 90 / 4 =
            // 22.5 percent.
            val totalHeightLive = (100 - truePos) / totalHeight
            // Number of rows in the two-column layout
            storiesCount = totalHeight
            var index2 = 0
            for (i in 0 until storiesCount) {
                val viewHeight = totalHeightLive * i + truePos
                val viewBottomHeight = totalHeightLive * (i + 1) + truePos
                if (viewBottomHeight < vSet.percentAbove || viewHeight > (vSet.percentAbove + vSet.visiblePercent)) {
                    continue
                }

                // The flow fills rows left to right, so row i holds entries i * 2 and i * 2 + 1.
                // For example, row 1 reports entries 2 and 3.
                index = i * 2
                index2 = index + 1
                // A hidden ad is skipped by shifting the indices at or past it by one.
                if (hideAd) {
                    if (index >= adPosition) index++
                    if (index2 >= adPosition) index2++
                }
                var view: View
                // Indices shifted past a hidden ad can run past the end of the list, so both
                // entries are bounds-checked before use.
                if (index <= (storyViews.size - 1)) {
                    view = storyViews[index]
                    if (view is RelatedStoryItemView) {
                        view.reportView(index)
                    } else if (view is RelatedStoryAdView) {
                        if (!view.isHidden) {
                            view.reportView(index)
                        }
                    }
                }
                if (index2 <= (storyViews.size - 1)) {
                    view = storyViews[index2]
                    if (view is RelatedStoryItemView) {
                        view.reportView(
                            index2
                        )
                    } else if (view is RelatedStoryAdView) {
                        if (!view.isHidden) {
                            view.reportView(index2)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null listener keeps the current one, which is still pushed down to every entry that is a
     * SectionView.
     */
    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {
        if (null != viewActionListener) {
            this.viewActionListener = WeakReference(viewActionListener)
        }

        storyViews.forEach {
            (it as? SectionView)?.setActionListener(this.viewActionListener)
        }
    }

    /**
     * A null listener leaves the current one in place.
     */
    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {
        if (null != viewLoadListener) {
            this.viewLoadListener = WeakReference(viewLoadListener)
        }
    }

    override fun getView(): View = this

    override fun getModuleType() = moduleType

    override fun onAdReady() {
        // Only landscape rebuilds the layout when an ad becomes ready; portrait keeps its
        // arrangement.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buildViews(storyViews)
        }
    }

    override fun onAdHide() {
        // Hiding an ad likewise rebuilds only in landscape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buildViews(storyViews)
        }
    }
}
