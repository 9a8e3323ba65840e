/*
 * Shows a pencil ad inside an article section on top of the shared ad view. Setup takes two steps:
 * bind records whether the article is a webpage, and initAdPlacement builds a placement config
 * from the feature flags and starts the placement. When the placement reports that an ad is ready,
 * onAdReady either inflates the ad into this view or hides it. onAdShow and onAdHide change only
 * the bottom padding and keep the horizontal padding set at construction.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkPencilAdBinding
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONObject
import java.lang.ref.WeakReference

class ArticlePencilAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0) :
    ArticleAdView(context, attrs, defStyleAttr) {

    /**
     * Set in bind; while it is true, onAdReady hides the ad instead of inflating it.
     */
    private var isWebpage = false

    init {
        // Only horizontal padding is set here; the bottom padding is later switched by onAdShow
        // and onAdHide.
        val horizontalPadding =
            resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_start_end_margin)
        setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        // The flag also makes onAdReady hide the ad if the placement reports ready after this
        // bind.
        isWebpage = if (content.type == ArticleType.WEBPAGE) {
            // No pencil ad is shown for webpages.
            onAdHide()
            true
        } else {
            false
        }
    }


    fun initAdPlacement(featureConfig: FeatureConfig, adMeta: JSONObject?) {
        val adsConfig = featureConfig.adsConfig
        val adsEnabled = adsConfig.adsEnabled
        val pencilAdEnabled = adsConfig.pencilAdEnabled
        val pencilAdUnitName = adsConfig.pencilAdUnitName
        // All three must hold; for example, with ads and pencil ads enabled but a unit name of
        // only spaces, the hide branch is still taken.
        if (adsEnabled && pencilAdEnabled && pencilAdUnitName.isNotBlank()) {
            smAdPlacementConfig = SMAdPlacementConfig.Builder()
                .setAdUnitString(pencilAdUnitName)
                .setArticleAdMeta(adMeta)
                .setAdPlacementCallback(this)
                .createAdPlacementConfig()
            // The placement comes from the base view; if it is null, the config is kept but no
            // placement is started.
            smAdPlacement?.init(smAdPlacementConfig)
        } else {
            onAdHide()
        }
    }


    override fun onAdHide() {
        super.onAdHide()

        // Remove the bottom padding added while the ad is shown.
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, 0)
    }

    override fun onAdReady() {
        // Conditions are checked in order, so the manager is asked only when a config exists; any
        // failing condition hides the ad and skips inflation.
        if (isWebpage || smAdPlacementConfig == null || !SMAdManager.getInstance()
                .canAdBeShown(smAdPlacementConfig)
        ) {
            onAdHide()
            return
        }
        try {
            val adContainerView = smAdPlacement?.getAdForContainer(
                this, R.layout.article_ui_sdk_pencil_ad, 0
            )
            val pencilAdBinding = adContainerView?.let { ArticleUiSdkPencilAdBinding.bind(it) }
            // A null container or a placement that is not a large card leaves the view unchanged,
            // without calling onAdHide.
            if (adContainerView != null && smAdPlacement?.isLargeCard == true) {
                val defaultText = resources.getString(R.string.article_ui_sdk_ad)
                pencilAdBinding?.articleUiSdkPencilAdType?.text = resources.getString(
                    R.string.article_ui_sdk_ad_type_template,
                    defaultText
                )
                // Existing children are removed first, so each ready call leaves a single ad
                // container in the view.
                removeAllViews()
                addView(adContainerView)
                onAdShow()
            }
        } catch (ex: Exception) {
            // Any exception while inflating or binding is logged as handled and the ad is hidden,
            // so the article keeps rendering.
            YCrashManager.logHandledException(ex)
            onAdHide()
        }
    }

    override fun onAdShow() {
        super.onAdShow()

        // Add a bottom padding while the pencil ad is shown.
        val bottomPadding =
            resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_bottom_margin)
        // Start, top and end padding are reused, so the padding from init survives each show and
        // hide.
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, bottomPadding)
    }
}
