/*
 * Wraps an ad placement in a section view that shows itself when an ad arrives and collapses to
 * zero size when the ad hides or fails. The placement is created at construction and the config is
 * set later by subclasses, and both are dropped in onDestroy. Placement callbacks drive visibility
 * through onAdShow and onAdHide.
 */
package com.valsatec.android.module.relatedstories.ui.view

import android.content.Context
import android.util.AttributeSet
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.valsatec.android.module.relatedstories.events.RelatedStoriesModuleEventInfo
import com.valsatec.android.module.relatedstories.extensions.updateOrCreateLayoutParams

abstract class BaseAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): SectionView(context, attrs, defStyleAttr), SMAdPlacementConfig.ISMAdPlacementCallback {
    var smAdPlacementConfig: SMAdPlacementConfig? = null
    var smAdPlacement: SMAdPlacement? = null

    init { smAdPlacement = SMAdPlacement(context) }

    /**
     * Errors take the same path as a hide, so a subclass override of onAdHide also runs here.
     */
    override fun onAdError(errorCode: Int) {
        onAdHide()
    }

    override fun onAdHide() {
        updateOrCreateLayoutParams(0, 0)
        visibility = GONE
        if (viewUpdateListener != null) {
            // A negative layout height, such as MATCH_PARENT or WRAP_CONTENT, leaves the method
            // without notifying. Otherwise the fixed height is compared with the last measured
            // size.
            val layoutHeight: Int = if (measuredHeight >= 0 && layoutParams.height >= 0) layoutParams.height else return
            // only notify when the view had grown beyond its laid-out height
            if (layoutHeight < measuredHeight) {
                viewUpdateListener?.onViewUpdate()
            }
        }
    }

    open fun onAdShow() {
        updateOrCreateLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        visibility = VISIBLE
    }

    /**
     * References and children are cleared before the superclass teardown runs.
     */
    override fun onDestroy() {
        smAdPlacementConfig = null
        smAdPlacement = null
        removeAllViews()
        super.onDestroy()
    }

    override fun onGoAdFree() {
        viewActionListener?.get()?.onModuleEvent(RelatedStoriesModuleEventInfo(
            null, context, "RELATED_STORIES_GO_AD_FREE_CLICKED"))
    }

    override fun onGoPremium() {}

    /**
     * Refreshes the ad placement while this view is visible.
     */
    open fun refreshAd() {
        if (visibility == VISIBLE) {
            smAdPlacement?.refreshAd()
        }
    }
}
