/*
 * Shows one native ad inside a related-stories section and reports its visibility to a listener
 * and to tracking. Callers first bind the section context, then call initAdPlacement. The
 * placement then calls back onAdReady or onAdHide, which update isAdReady and isHidden and forward
 * the result to the Listener. reportView logs an ad impression for the item position, throttled by
 * lastReportTime.
 */
package com.valsatec.android.module.relatedstories.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.relatedstories.R
import com.valsatec.android.module.relatedstories.ui.tracking.RelatedStoriesTrackingUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONObject
import java.lang.ref.WeakReference

class RelatedStoryAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val isSportsRedesign: Boolean = false,
    private val adLayout: Int
) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * Starts at 0, so the first reportView call always logs.
     */
    private var lastReportTime: Long = 0
    var isAdReady: Boolean = false
    /**
     * Starts true and becomes false only once a large-card ad has been added.
     */
    var isHidden: Boolean = true
    private var sectionIndex: Int = 0
    private var listener: Listener? = null
    var moduleType: String = "MODULE_TYPE_RELATED_STORIES"
    interface Listener {
        fun onAdReady()
        fun onAdHide()
    }

    /**
     * A generated id keeps sibling instances distinguishable in the view hierarchy.
     */
    init { id = generateViewId() }

    fun bind(sectionIndex: Int, additionalTrackingParams: HashMap<String, String>, listener: Listener,
             viewActionListener: WeakReference<IModuleViewActionListener>?, moduleType: String) {
        this.sectionIndex = sectionIndex
        this.additionalTrackingParams = additionalTrackingParams
        this.listener = listener
        this.viewActionListener = viewActionListener
        this.moduleType = moduleType
    }

    fun initAdPlacement(adUnitName: String, adMeta: JSONObject?) {
        // A blank ad unit name never creates a placement, and the view collapses at once.
        if (adUnitName.isBlank()) {
            onAdHide()
            return
        }
        smAdPlacementConfig = SMAdPlacementConfig.Builder()
            .setAdUnitString(adUnitName)
            .setArticleAdMeta(adMeta)
            .setAdPlacementCallback(this)
            .createAdPlacementConfig()
        // The config registers this view as the callback, so loading results come back through
        // onAdReady and onAdHide.
        smAdPlacement?.init(smAdPlacementConfig)
    }

    /**
     * Collapses the view through the base class, then resets the ready flags before telling the
     * listener.
     */
    override fun onAdHide() {
        super.onAdHide()
        isAdReady = false
        isHidden = true
        listener?.onAdHide()
    }

    override fun onAdReady() {
        // Shows nothing unless a config exists and the ad manager allows this placement, and any
        // other case hides the view.
        if (smAdPlacementConfig != null && SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            try {
                val ad = smAdPlacement?.getAdForContainer(this, adLayout, 0)
                val adDivider = ad?.findViewById<View>(R.id.related_stories_module_sdk_ad_divider)
                // The divider is shown only in the sports redesign, and only when the inflated ad
                // contains it.
                if (isSportsRedesign && adDivider != null) {
                    adDivider.visibility = VISIBLE
                }
                // Only large cards are shown. Any other card hides the view.
                if (smAdPlacement?.isLargeCard == true) {
                    // Clears any earlier ad first, so the container holds only the current ad.
                    removeAllViews()
                    addView(ad)
                    isAdReady = true
                    isHidden = false
                    onAdShow()
                    listener?.onAdReady()
                } else {
                    onAdHide()
                }
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
                onAdHide()
            }
        } else {
            onAdHide()
        }
    }

    internal fun reportView(position: Int) {
        // report at most once per second
        if (System.currentTimeMillis() - lastReportTime > 1000) {
            // The subsection title comes from the module type, and any type other than related
            // stories uses the read-more string.
            val sectionTitle =
                resources.getString(
                    if (moduleType == "MODULE_TYPE_RELATED_STORIES") {
                        R.string.article_ui_sdk_related_stories_subsec
                    } else {
                        R.string.article_ui_sdk_read_more_subsec
                    }
                )

            // The zero-based position is logged as one-based, so position 2 is reported as item 3,
            // and the item type is "ad".
            RelatedStoriesTrackingUtils.logRelatedStoriesItemView(position + 1, "", null, null, "ad", sectionIndex,
                moduleType, additionalTrackingParams, sectionTitle)
            // The time is taken after logging, so the next report needs more than 1000 ms from
            // this point.
            lastReportTime = System.currentTimeMillis()
        }
    }
}
