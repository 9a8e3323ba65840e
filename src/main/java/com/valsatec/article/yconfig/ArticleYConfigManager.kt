/*
 * Holds the article SDK's cache-fix flag and rubix slot settings, read from the ConfigManager
 * domain config. init registers the SDK, attaches the private listener state and forces a refresh.
 * Each setup-finished or experiments-loaded callback reruns loadConfig to update the fields. Most
 * getters return the loaded value unless overrideConfig is set, in which case they return the
 * caller's default.
 */
package com.valsatec.article.yconfig

import android.content.Context
import android.util.Log
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener

/**
 *   Listen to YConfig SDK changes for  pce cache fix.
 */
internal object ArticleYConfigManager {
    const val TAG = "ArticleYConfigManager"
    const val CONFIG_SDK_NAME = "com.yahoo.android.article"
    const val FEATURE_RUBIX = "rubix"
    const val FEATURE_ENABLE_PCE_CACHE_FIX = "enablePCECacheFix"
    const val FEATURE_RUBIX_SLOT_PARAGRAPHS = "slotParagraphs"
    const val FEATURE_MAX_SLOTS = "maxSlots"
    const val FEATURE_ENABLE_RUBIX = "enabled"
    /**
     * Stays null until init; until then loadConfig reads nothing.
     */
    private var configManager: ConfigManager? = null
    const val FEATURE_ENABLE_PCE_CACHE_FIX_DEFAULT_VALUE = false
    const val FEATURE_ENABLE_RUBIX_DEFAULT_VALUE = false
    const val FEATURE_SLOT_PARAGRAPHS_DEFAULT_VALUE = -1
    const val FEATURE_MAX_SLOTS_DEFAULT_VALUE = -1

    /**
     * When true, the getters that take defVal return it instead of the loaded state.
     */
    var overrideConfig = false
    private val sdkConfigState: SdkConfigState = SdkConfigState().apply {
        this.rubixSlotParagraphs = FEATURE_SLOT_PARAGRAPHS_DEFAULT_VALUE
        this.rubixMaxSlots = FEATURE_MAX_SLOTS_DEFAULT_VALUE
    }

    private class SdkConfigState: ConfigManagerEventListener {
        var pceCacheFixEnabled: Boolean = FEATURE_ENABLE_PCE_CACHE_FIX_DEFAULT_VALUE
        var rubixSlotParagraphs: Int = FEATURE_SLOT_PARAGRAPHS_DEFAULT_VALUE
        var rubixEnabled: Boolean = FEATURE_ENABLE_RUBIX_DEFAULT_VALUE
        var rubixMaxSlots: Int = FEATURE_MAX_SLOTS_DEFAULT_VALUE

        fun loadConfig() {
            val configManager = configManager
            val sdkConfig = configManager?.getDomainConfig(CONFIG_SDK_NAME)
            // Unlike the rubix fields, this flag drops back to false whenever no domain config is
            // available.
            pceCacheFixEnabled = sdkConfig?.getLatestBoolean(FEATURE_ENABLE_PCE_CACHE_FIX, FEATURE_ENABLE_PCE_CACHE_FIX_DEFAULT_VALUE) ?: false
            val  rubixConfig = sdkConfig?.getLatestJSONObject(FEATURE_RUBIX)
            // Without a rubix object the three rubix fields keep their previous values; keys
            // missing inside it fall back to the defaults, -1 for the two counts.
            rubixConfig?.let {
                rubixEnabled = it.optBoolean(FEATURE_ENABLE_RUBIX, FEATURE_ENABLE_RUBIX_DEFAULT_VALUE)
                rubixSlotParagraphs = it.optInt(FEATURE_RUBIX_SLOT_PARAGRAPHS, FEATURE_SLOT_PARAGRAPHS_DEFAULT_VALUE)
                rubixMaxSlots = it.optInt(FEATURE_MAX_SLOTS, FEATURE_MAX_SLOTS_DEFAULT_VALUE)
            }

            Log.d(TAG, "${FEATURE_ENABLE_PCE_CACHE_FIX}: ${if (pceCacheFixEnabled) "true" else "false"}")
            Log.d(TAG, "${FEATURE_ENABLE_RUBIX}: ${if (rubixEnabled) "true" else "false"}")
            Log.d(TAG, "${FEATURE_RUBIX_SLOT_PARAGRAPHS}: ${rubixSlotParagraphs.toString()}")
            Log.d(TAG, "${FEATURE_MAX_SLOTS}: ${rubixMaxSlots.toString()}")
        }

        /**
         * Both setup and experiment callbacks reload, so values track the latest refresh; errors
         * are only logged and keep the last values.
         */
        override fun onSetupFinished() {
            Log.d(TAG, "onSetupFinished")
            loadConfig()
        }

        override fun onLoadExperiments() {
            Log.d(TAG, "onLoadExperiments")
            loadConfig()
        }

        override fun onError(ex: ConfigManagerError?) {
            Log.d(TAG, "YConfig Listener Error - $ex")
        }

    }

    fun init(appContext: Context) {
        val versionName = "20.3.0" // hardcode the current sdk version
        val configManagerInstance = ConfigManager
                .getInstance(appContext)
                .registerSdkIntoYconfig(CONFIG_SDK_NAME, versionName)
        configManagerInstance.registerListener(sdkConfigState)
        // The refresh reports to its own init callback, separate from the registered listener.
        configManagerInstance.forceRefresh(ArticleYConfigManagerInitCallback())
        configManager = configManagerInstance
    }

    /**
     * Reads the loaded flag directly and ignores overrideConfig.
     */
    fun isPCECacheFixEnabled(): Boolean {
        return sdkConfigState.pceCacheFixEnabled
    }

    fun isPCECacheFixEnabled(defVal: Boolean): Boolean {
        return if (!overrideConfig) sdkConfigState.pceCacheFixEnabled else defVal
    }

    /**
     * Each rubix getter returns its own loaded value; none is gated on rubixEnabled.
     */
    fun isRubixEnabled(defVal: Boolean): Boolean {
        return if (!overrideConfig) sdkConfigState.rubixEnabled else defVal
    }

    fun getRubixSlotParagraphs(defVal: Int): Int {
        return if (!overrideConfig) sdkConfigState.rubixSlotParagraphs else defVal
    }

    fun getRubixMaxSlots(defVal: Int): Int {
        return if (!overrideConfig) sdkConfigState.rubixMaxSlots else defVal
    }
}
