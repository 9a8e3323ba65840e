package com.yahoo.mobile.client.android.abu.video

import android.app.Application
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import com.yahoo.mobile.client.share.logging.Log

/**
 * Utility class providing helper functions for setup and initialization of video components
 */
object VideoSdkHelper {

    private const val TAG = "VideoSdkHelper"

    /**
     * Initialize the Video SDK
     */
    fun initVideoSDK(application: Application, config: Config) {
        // Arguments go in the order siteId, yvapId, devType, which differs from the Config
        // declaration order; keep this mapping when editing.
        YVideoSdk.getInstance().init(
                application,
                config.siteId,
                config.yvapId,
                config.devType,
                object : UnifiedPlayerSdk.UnifiedPlayerSdkConfigListener {
                    // The callback only logs, so callers are not told when setup finishes.
                    override fun onSetupComplete() {
                        Log.d(TAG, "Video SDK setup Complete!")
                    }
                }
        )
    }

    /**
     * Setup config for Video SDK initialization
     */
    data class Config(
            val siteId: String,
            val devType: String,
            val yvapId: Int
    )
}
