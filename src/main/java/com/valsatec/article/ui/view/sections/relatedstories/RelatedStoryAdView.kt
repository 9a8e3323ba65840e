package com.valsatec.article.ui.view.sections.relatedstories

import android.content.Context
import android.util.AttributeSet
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.valsatec.article.ui.R
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.view.sections.ArticleAdView
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * An ad cell among the related stories of the article view. It shows a large-card ad in
 * [customAdLayoutId] and tells its [AdListener] when the ad comes or goes.
 */
class RelatedStoryAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val shouldApplySportsCellStyle: Boolean = false,
    private val customAdLayoutId: Int
) : ArticleAdView(context, attrs, defStyleAttr) {

    interface AdListener {
        fun onAdReady()
        fun onAdHide()
    }

    private var lastReportTime: Long = 0
    private var hidden = true
    private var sectionIndex: Int = 1
    private var listener: AdListener? = null
    private var moduleType: String = "MODULE_TYPE_RELATED_STORIES"

    init {
        id = generateViewId()
    }

    fun isHidden(): Boolean = hidden

    fun bind(sectionIndex: Int, additionalTrackingParams: HashMap<String, String>, listener: AdListener,
             actionListener: WeakReference<IArticleActionListener>?, moduleType: String) {
        this.sectionIndex = sectionIndex
        this.additionalTrackingParams = additionalTrackingParams
        this.listener = listener
        this.articleActionListener = actionListener
        this.moduleType = moduleType
    }

    fun initAdPlacement(adUnitName: String, adMeta: JSONObject?) {
        if (adUnitName.isBlank()) {
            onAdHide()
            return
        }
        smAdPlacementConfig = SMAdPlacementConfig.Builder()
            .setAdUnitString(adUnitName)
            .setArticleAdMeta(adMeta)
            .setAdPlacementCallback(this)
            .createAdPlacementConfig()
        smAdPlacement?.init(smAdPlacementConfig)
    }

    override fun onAdHide() {
        super.onAdHide()
        hidden = true
        listener?.onAdHide()
    }

    override fun onAdReady() {
        if (smAdPlacementConfig == null || !SMAdManager.getInstance().canAdBeShown(smAdPlacementConfig)) {
            onAdHide()
            return
        }
        try {
            val ad = smAdPlacement?.getAdForContainer(this, customAdLayoutId, 0)
            if (ad != null && smAdPlacement?.isLargeCard == true) {
                removeAllViews()
                addView(ad)
                hidden = false
                visibility = VISIBLE
                onAdShow()
                listener?.onAdReady()
            } else {
                onAdHide()
            }
        } catch (e: Exception) {
            YCrashManager.logHandledException(e)
            onAdHide()
        }
    }

    /** Logs the ad cell's view at [position], at most once a second. */
    internal fun reportView(position: Int) {
        if (System.currentTimeMillis() - lastReportTime > 1000) {
            val subsec = resources.getString(
                if (moduleType == "MODULE_TYPE_RELATED_STORIES") R.string.article_ui_sdk_related_stories_subsec
                else R.string.article_ui_sdk_read_more_subsec
            )
            ArticleTrackingUtils.logRelatedStoriesItemView(position + 1, "", "", "", "ad", sectionIndex,
                moduleType, additionalTrackingParams, subsec)
            lastReportTime = System.currentTimeMillis()
        }
    }
}
