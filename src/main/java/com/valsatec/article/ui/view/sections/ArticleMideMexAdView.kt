/*
 * Hosts a native ad inside an article and keeps its size and visibility in step with the ad's
 * state. initAdPlacement picks the ad unit(s) from the feature config and initialises the
 * inherited placement with this view as its callback; onAdReady then inserts the ad view and calls
 * onAdShow, which sizes this container. Two flags drive everything: isAdReady records that an ad
 * was inserted, and hideAd is a permanent hide that makes every later show request collapse the
 * view instead. onAdHideTransient collapses the view without setting hideAd, so a later onAdShow
 * (for example, back in portrait) can restore it.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.CommonDisplayUtils
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import java.lang.reflect.Field

@SuppressLint("ViewConstructor")
open class ArticleMideMexAdView @JvmOverloads constructor(context: Context,
                                                                    attrs: AttributeSet? = null,
                                                                    defStyleAttr: Int = 0,
                                                                    internal open var nestedScrollView: NestedScrollView? = null,
                                                                    internal open var onSMAdShown: ((Boolean) -> Unit)?) : ArticleAdView(context, attrs, defStyleAttr) {

    /**
     * Reused by isSMAdInViewport for every check, so no new Rect is allocated each time.
     */
    internal var visibleRect = Rect()
    internal var isAdReady = false
    internal var hideAd = false
    internal var debugMode = false
    internal val orientation: Int
        get() = resources.configuration.orientation

    /**
     * Zero when the status bar is transparent; otherwise the negative status-bar height. For
     * example, a 63 px opaque bar gives -63.
     */
    internal val yOffset: Int
        get() = if (CommonDisplayUtils.isStatusBarTransparent(context)) 0 else -CommonDisplayUtils.getStatusBarHeightPixels(context)

    /**
     * Only a placement that passes the ads-enabled check is initialised. Otherwise the ad is
     * hidden for good through onAdHide.
     */
    open fun initAdPlacement(featureConfig: FeatureConfig, content: ArticleContent) {
        val adsConfig = featureConfig.adsConfig
        if (adsConfig.adsEnabled && ((adsConfig.mideMexAdEnabled && adsConfig.mideMexAdUnitName.isNotBlank()) ||
                        (ContentUtils.isExternalArticle(content) && adsConfig.externalArticleWaterfallAd && adsConfig.waterfallAdUnitName.isNotBlank()))) {
            val adMeta = content.adMeta
            val smAdPlacementConfigBuilder = SMAdPlacementConfig.Builder()
                    .setAdPlacementCallback(this)
            // External articles only ever use the waterfall unit. If they passed the outer check
            // through the other unit, no unit string is set here.
            if (ContentUtils.isExternalArticle(content)) {
                if (adsConfig.externalArticleWaterfallAd && adsConfig.waterfallAdUnitName.isNotBlank()) {
                    smAdPlacementConfigBuilder.setAdUnitString(adsConfig.waterfallAdUnitName)
                }
            } else {
                if (adsConfig.mideMexAdEnabled && adsConfig.waterfallAdEnabled) {
                    // With both units enabled, both names are passed in this order: the primary
                    // unit first, then the waterfall unit.
                    smAdPlacementConfigBuilder.setAdUnitString(arrayOf(adsConfig.mideMexAdUnitName, adsConfig.waterfallAdUnitName))
                } else {
                    smAdPlacementConfigBuilder.setAdUnitString(adsConfig.mideMexAdUnitName)
                }
            }
            smAdPlacementConfig = smAdPlacementConfigBuilder.setYOffset(yOffset)
                    .setCTAMarginParams(getMarginLayoutParams(featureConfig))
                    .setArticleAdMeta(adMeta)
                    .createAdPlacementConfig()
            // Depends on smAdPlacementConfig having just been assigned, so this must stay after
            // the build.
            smAdPlacement?.init(smAdPlacementConfig)
        } else {
            onAdHide()
        }
    }

    override fun bind(content: ArticleContent, articleViewConfig: ArticleViewConfig, articleActionListener: WeakReference<IArticleActionListener>?, fragment: Fragment?, sectionIndex: Int?) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        debugMode = articleViewConfig.featureConfig.debugMode
        val externalArticleWaterfallAd = articleViewConfig.featureConfig.adsConfig.externalArticleWaterfallAd

        // The first matching branch wins. An external article without the waterfall flag is hidden
        // before the ready state is even looked at.
        when {
            (ContentUtils.isExternalArticle(content) && !externalArticleWaterfallAd) -> onAdHide()
            (!hideAd && isAdReady) -> {
                if (articleViewConfig.featureConfig.engagementBarAnimationEnabled) {
                    // When the engagement bar animates, the full ad height is used with no bar
                    // deduction. This differs from onAdShow, which subtracts the bar height when
                    // the animation is off.
                    val itemHeight = when (smAdPlacement?.isLargeCard) {
                        true -> ViewGroup.LayoutParams.WRAP_CONTENT
                        else -> smAdPlacement?.getAdHeight(false, null) ?: resources.displayMetrics.heightPixels
                    }
                    updateOrCreateLayoutParams(this, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                }
            }
        }
    }

    /**
     * The bottom margin reserves room for a fixed engagement bar. It is zero when the bar
     * animates, because the bar then does not permanently cover content.
     */
    internal fun getMarginLayoutParams(featureConfig: FeatureConfig) = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
        bottomMargin =
                when {
                    featureConfig.engagementBarAnimationEnabled -> 0
                    else -> resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
                }
    }

    fun isSMAdInViewport(): Boolean {
        // Do not calculate for hidden or large ad
        if (hideAd) {
            return false
        }
        return when (smAdPlacement?.isLargeCard) {
            true -> false
            else -> {
                // The ad counts as visible only when its top lies below the status bar and above
                // the screen bottom. For example, with yOffset -63 and a 2000 px screen, the top
                // must be in 64 until 2000.
                val topMin = 1 - yOffset
                val topMax = resources.displayMetrics.heightPixels

                // If the placement is null, the Rect keeps its values from the previous check.
                smAdPlacement?.getGlobalVisibleRect(visibleRect)
                visibleRect.top in topMin until topMax
            }
        }
    }

    override fun onOrientationChanged() {
        // Landscape always collapses the ad. Portrait restores it only if an ad was already
        // inserted.
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                when (isAdReady) {
                    true -> onAdShow()
                    else -> onAdHideTransient()
                }
            }
            else -> {
                onAdHideTransient()
            }
        }
    }

    override fun onAdHide() {
        // Setting hideAd here makes the hide permanent: onAdReady, onAdShow and isSMAdInViewport
        // all check this flag first.
        hideAd = true
        onSMAdShown?.invoke(false)
        super.onAdHide()
    }

    internal fun onAdHideTransient() {
        onSMAdShown?.invoke(false)
        // Zero size plus GONE removes the container from the article layout while keeping the
        // inserted ad views for a later onAdShow.
        updateOrCreateLayoutParams(this, 0, 0)
        visibility = View.GONE
    }

    override fun onAdReady() {
        // Checks again at delivery time, so an ad is never inserted after a permanent hide or when
        // the manager refuses the config.
        if (hideAd || smAdPlacementConfig == null || !SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            onAdHideTransient()
        } else {
            try {
                val viewToAdd =
                        if (smAdPlacement?.isLargeCard == true || nestedScrollView == null) {
                            smAdPlacement?.getAdForContainer(this)
                        } else {
                            smAdPlacement?.getAdForContainer(nestedScrollView!!)
                        }
                // Clears any previous ad so repeated readiness events don't stack views.
                removeAllViews()
                addView(viewToAdd)

                if (debugMode) {
                    // Reads the private field mCurrentSMAd by reflection to get the creative id
                    // shown in the centred debug overlay.
                    val smAdField: Field = SMAdPlacement::class.java.getDeclaredField("mCurrentSMAd")
                    smAdField.isAccessible = true
                    val smAd = smAdField.get(smAdPlacement) as? SMAd
                    smAd?.let {
                        addView(ViewUtils.getSMDebugView(context, it.creativeId).apply {
                            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                                topToTop = ConstraintSet.PARENT_ID
                                bottomToBottom = ConstraintSet.PARENT_ID
                                startToStart = ConstraintSet.PARENT_ID
                                endToEnd = ConstraintSet.PARENT_ID
                            }
                        })
                    }
                }
                // Must be set before onAdShow, which collapses the view unless isAdReady is true.
                isAdReady = true
                onAdShow()
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                // Any failure while inserting the ad is logged as a handled exception and turns
                // into a permanent hide.
                onAdHide()
            }
        }
    }

    override fun onAdShow() {
        if (hideAd || !isAdReady || smAdPlacementConfig == null || !SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            onAdHideTransient()
        } else {
            // Large cards wrap their content. Other ads take the ad height, or the screen height
            // if none is known, minus the engagement bar when it does not animate. For example,
            // 600 px minus a 56 px bar gives 560.
            val itemHeight = when (smAdPlacement?.isLargeCard) {
                true -> ViewGroup.LayoutParams.WRAP_CONTENT
                else -> {
                    (smAdPlacement?.getAdHeight(false, null) ?: resources.displayMetrics.heightPixels) - when (articleViewConfig?.featureConfig?.engagementBarAnimationEnabled) {
                        true -> 0
                        else -> resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
                    }
                }
            }
            updateOrCreateLayoutParams(this, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            visibility = View.VISIBLE
            onSMAdShown?.invoke(true)
        }
    }

    override fun onDestroy() {
        // Releases the scroll view and the callback so neither is held after the host is
        // destroyed. onDestroyView does the same.
        nestedScrollView = null
        onSMAdShown = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        nestedScrollView = null
        onSMAdShown = null
        super.onDestroyView()
    }
}
