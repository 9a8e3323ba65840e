/*
 * Configures the shared SMAdManager with the sponsored-moments ad queue and builds ad placements
 * for display. setupSMAdConfig hands the manager its configuration, and getPlacementConfig returns
 * a placement only while the manager reports that an ad can be shown.
 */
package com.yahoo.mobile.client.android.newsabu.ads

import android.content.Context
import android.view.ViewGroup

import com.quatador.mobile.ads.midemex.config.SMAdManagerConfig
import com.quatador.mobile.ads.midemex.config.SMAdPlacementConfig
import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement
import com.yahoo.mobile.client.android.newsabu.ads.smads.SponsoredMomentAdsManager
import com.yahoo.mobile.common.util.NewsLog

import org.json.JSONArray
import org.json.JSONObject

class SMAdConfigManager private constructor(){

    companion object {
        private const val TAG = "SMAdConfigManager"
        /**
         * Created on the first getInstance call and then reused.
         */
        private var instance: SMAdConfigManager? = null

        @JvmStatic
        fun getInstance(): SMAdConfigManager {
            if (instance == null) {
                instance = SMAdConfigManager()
            }
            return instance!!
        }
    }

    /**
     * Fetched from SMAdManager.getInstance on first use, which happens in setupSMAdConfig.
     */
    private val smAdManager by lazy {
        SMAdManager.getInstance()
    }

    fun getPlacementConfig(context: Context,smAdPlacementCallback: SMAdPlacementConfig.ISMAdPlacementCallback?): SMAdPlacement? {
        // Vertical placement at offset and position 0 for the article unit, with animated CTA
        // margins filling the parent, mute control on and autoplay override off. The config is
        // built even when no placement is returned.
        val smAdPlacementConfig = SMAdPlacementConfig.Builder()
                .isHorizontal(false)
                .setYOffset(0)
                .setAdPosition(0)
                .setAdPlacementCallback(smAdPlacementCallback)
                .setCTAMarginParams(ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .setAdUnitString("hknewsapp-mobile-app-production-Android-moments-new")
                .setCTAAnimate(true)
                .setAutoplayOverride(false)
                .setEnableMuteUnMute(true)
                .setUseLayoutParams(false)
                .createAdPlacementConfig()
        // When no ad can be shown, an error is logged and callers get null instead of a placement.
        return if (SMAdManager.getInstance().canAdBeShown()) {
            SMAdPlacement(context).apply {
                init(smAdPlacementConfig)
            }
        } else {
            NewsLog.e(TAG, "getPlacementConfig null")
            null
        }
    }

    fun setupSMAdConfig(context: Context) {
        // Builds {"sponsored_moments_ad_queue_configuration": [{"adUnitName": unit,
        // "adRequestCount": 3}, {the news stream's unit, 1}]}, so three ads are requested for the
        // article pages' unit and one for the news stream's single ad slot.
        val adQueueConfig = JSONObject()
        val adCreationQueue = JSONArray()
        adCreationQueue.put(JSONObject().apply {
            put("adUnitName", "hknewsapp-mobile-app-production-Android-moments-new")
            put("adRequestCount", 3)
        })
        adCreationQueue.put(JSONObject().apply {
            put("adUnitName", SponsoredMomentAdsManager.getNewsStreamAdUnit())
            put("adRequestCount", 1)
        })
        adQueueConfig.put("sponsored_moments_ad_queue_configuration", adCreationQueue)
        // Uses the same unit as the first queue entry, with a throttling time limit of 5; dynamic,
        // 360, flash-sale and playable ads are off, and the config listener is on.
        val smAdManagerConfigBuilder = SMAdManagerConfig.Builder("hknewsapp-mobile-app-production-Android-moments-new")
                .setThrottlingTimeLimit(5)
                .enableDynamicMomentsAd(false)
                .enable360Ad(false)
                .enableFlashSale(false)
                .enablePlayableMoments(false)
                .enableConfigListener(true)
                .setAdUnitQueueConfiguration(adQueueConfig)
        // Passing applicationContext rather than the caller's context means no activity context is
        // handed to the manager.
        smAdManager.setupWithConfig(context.applicationContext, smAdManagerConfigBuilder.createSMAdManagerConfig())
    }

}
