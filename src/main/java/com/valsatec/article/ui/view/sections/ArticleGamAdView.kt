/*
 * A banner ad section that reuses the inherited ad-container behaviour but asks for a placement by
 * its own ad unit name. bind only stores the listener and tracking params and sizes the view to
 * full width. initAdPlacement either builds a placement config with this view as the callback, or
 * hides the section at once. When onAdReady runs, the ad view is moved into this container and
 * shown; a thrown exception hides it, and a blocked or unready placement goes to
 * onAdHideTransient. onAdShow resizes the view, makes it visible and reports true through
 * onSMAdShown.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.fragment.app.Fragment

import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.lang.ref.WeakReference

/**
 * onSMAdShown is both an overridden property and an argument passed on to the base constructor.
 */
@SuppressLint("ViewConstructor")
class ArticleGamAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override var onSMAdShown: ((Boolean) -> Unit)?
) : ArticleMideMexAdView(context, attrs, defStyleAttr, null, onSMAdShown) {

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        this.articleActionListener = articleActionListener
        additionalTrackingParams = articleViewConfig.additionalTrackingParams
        updateOrCreateLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun initAdPlacement(featureConfig: FeatureConfig, content: ArticleContent) {
        val adsConfig = featureConfig.adsConfig
        // All four checks must pass; an empty slot list alone is enough to hide the section.
        if (adsConfig.adsEnabled && adsConfig.gamAdEnabled && adsConfig.gamAdUnitName.isNotBlank() && !content.slots.isEmpty()) {
            val adMeta = content.adMeta

            smAdPlacementConfig = SMAdPlacementConfig.Builder()
                .setAdPlacementCallback(this)
                .setAdUnitString(adsConfig.gamAdUnitName)
                .setArticleAdMeta(adMeta)
                .createAdPlacementConfig()

            // If smAdPlacement is null the config is built but never used, and no hide call is
            // made.
            smAdPlacement?.init(smAdPlacementConfig)
        } else {
            onAdHide()
        }
    }

    override fun onAdReady() {
        // smAdPlacementConfig is null whenever initAdPlacement took the hide branch, so that case
        // also ends in onAdHideTransient.
        if (!hideAd && smAdPlacementConfig != null && SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            try {
                val adView = smAdPlacement?.getAdForContainer(this)
                // Clearing first keeps a single ad child when onAdReady runs more than once.
                removeAllViews()
                addView(adView)
                isAdReady = true
                onAdShow()
            } catch (e: Exception) {
                // Any exception while attaching the ad is logged and handled with onAdHide, the
                // same call that disabled ads use, not the transient one.
                YCrashManager.logHandledException(e)
                onAdHide()
            }
        } else {
            onAdHideTransient()
        }
    }

    override fun onAdShow() {
        updateOrCreateLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        visibility = View.VISIBLE
        onSMAdShown?.invoke(true)
    }
}
