/*
 * A module view for the article page whose bindView keeps the listeners it is given, clears
 * earlier children and then takes one of two paths. If the article slot has no ad unit, it reports
 * a load error; otherwise it adds an AdView and reports ready. With the shown AdMobBanner, the
 * lookup always returns null, so the error path is taken. Apart from getModuleType and getView,
 * the remaining IModuleView methods only store listeners or do nothing.
 */
package com.yahoo.mobile.client.android.newsabu.content.admobmodule

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.yahoo.mobile.client.android.newsabu.ads.admob.AdMobBanner

/**
 * The article's AdMob banner module, shown after the article body. Without an ad unit for the
 * article slot it stays empty and reports a load error, so the article hides the module.
 */
@SuppressLint("ViewConstructor")
class ArticleAdMobBannerView(
    context: Context,
    private val moduleType: String,
) : FrameLayout(context), IModuleView {

    private var viewLoadListener: IModuleViewLoadListener? = null
    private var viewActionListener: IModuleViewActionListener? = null

    override fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ) {
        // Null arguments leave the listeners stored earlier, by the setters or a previous bind, in
        // place; only the setters can clear them with null.
        viewLoadListener?.let { this.viewLoadListener = it }
        viewActionListener?.let { this.viewActionListener = it }
        // Clearing first keeps a second bind from stacking another AdView next to the first.
        removeAllViews()
        val adUnitId = AdMobBanner.ARTICLE.getAdUnitID(context)
        if (adUnitId == null) {
            // The error goes to the stored listener, so it still reaches a listener set before
            // bindView when this call passed none.
            this.viewLoadListener?.onViewLoadError(moduleType, ERROR_NO_AD_UNIT, "no ad unit for the article banner")
            return
        }
        // The AdView gets no ad unit and no load request here; ready is reported as soon as it is
        // added.
        addView(AdView(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        this.viewLoadListener?.onViewReady(moduleType)
    }

    /**
     * Refreshing changes nothing; the view's content is set only through bindView.
     */
    override fun refreshView(context: String, data: Any?, viewConfig: ModuleViewConfig?) {
    }

    override fun getView(): View = this

    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {
        this.viewLoadListener = viewLoadListener
    }

    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {
        this.viewActionListener = viewActionListener
    }

    override fun getModuleType(): String = moduleType

    companion object {
        private const val ERROR_NO_AD_UNIT = 1
    }
}
