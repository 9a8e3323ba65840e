package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement

/**
 * A section showing a sponsored-moments ad. It owns the ad placement; subclasses build its config
 * and call init, and the placement reports back through the callbacks. A hidden ad hides the
 * section.
 */
abstract class ArticleAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr), SMAdPlacementConfig.ISMAdPlacementCallback {

    internal var smAdPlacement: SMAdPlacement? = SMAdPlacement(context)
    internal var smAdPlacementConfig: SMAdPlacementConfig? = null

    /** An ad was placed in this section. */
    protected var adReady = false

    override fun onAdReady() {}

    override fun onAdHide() {
        visibility = View.GONE
    }

    /** The ad came on screen. */
    open fun onAdShow() {}

    override fun onAdError(errorCode: Int) {
        onAdHide()
    }

    override fun onGoPremium() {}

    override fun onGoAdFree() {}

    /** Asks the placement for a new ad, e.g. when the article is shown again. */
    fun refreshAd() {
        if (smAdPlacementConfig != null) {
            smAdPlacement?.refreshAd()
        }
    }

    override fun onDestroyView() {}

    override fun onDestroy() {
        removeAllViews()
        smAdPlacement = null
        smAdPlacementConfig = null
    }
}
