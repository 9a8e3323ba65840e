/*
 * Keeps the article UI's rubix settings in memory, filled from the ConfigManager domain config.
 * init registers the SDK, attaches the private listener state and forces a refresh. When setup
 * finishes or experiments load, the listener re-reads the rubix JSON object and turns its
 * comma-separated module list into ArticleModule entries. The getters return that state unless
 * overrideConfig is set, in which case they hand back the caller's default.
 */
package com.valsatec.article.ui.yconfig

import android.content.Context
import android.util.Log
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener

/**
 *   Listen to YConfig SDK changes for Article UI config changes.
 */
internal object ArticleUIYConfigManager {
    const val TAG = "ArticleUIYConfigManager"
    const val CONFIG_SDK_NAME = "com.yahoo.android.article"
    const val FEATURE_RUBIX = "rubix"
    const val FEATURE_ENABLE_RUBIX = "enabled"
    const val FEATURE_RUBIX_MODULES = "modules"
    /**
     * Set only by init; until then loadConfig finds no config and keeps the current values.
     */
    private var configManager: ConfigManager? = null
    const val FEATURE_ENABLE_RUBIX_DEFAULT_VALUE = false
    const val FEATURE_RUBIX_MODULES_DEFAULT_VALUE = ""

    /**
     * When true, every getter returns its defVal argument instead of the loaded state.
     */
    var overrideConfig = false
    private val uiConfigState: UiConfigState = UiConfigState().apply {
        this.modules = FEATURE_RUBIX_MODULES_DEFAULT_VALUE
        this.articleModules = arrayListOf<ArticleModule?>()
    }

    private class UiConfigState : ConfigManagerEventListener {
        lateinit var modules: String
        var rubixEnabled: Boolean = FEATURE_ENABLE_RUBIX_DEFAULT_VALUE
        lateinit var articleModules: ArrayList<ArticleModule?>

        fun loadConfig() {
            val configManager = configManager
            val sdkConfig = configManager?.getDomainConfig(CONFIG_SDK_NAME)

            val  rubixConfig = sdkConfig?.getLatestJSONObject(FEATURE_RUBIX)
            // A missing rubix object leaves both fields as they were.
            rubixConfig?.let {
                rubixEnabled = it.optBoolean(FEATURE_ENABLE_RUBIX, FEATURE_ENABLE_RUBIX_DEFAULT_VALUE)
                modules = it.optString(FEATURE_RUBIX_MODULES, FEATURE_RUBIX_MODULES_DEFAULT_VALUE)
            }

            // Known names become ArticleModule and any other entry becomes null, so positions are
            // kept: "gamAd,foo" gives a gamAd module followed by null, and an empty string gives a
            // single null.
            val modulesSplits = modules.split(",")
            if (!modulesSplits.isNullOrEmpty()) {
                articleModules = arrayListOf<ArticleModule?>()
                modulesSplits?.forEach {
                    when (it) {
                        "gamAd", "smAd", "moreStories" -> articleModules.add(ArticleModule(it))
                        else -> articleModules.add(null) // Add null for unknown modules
                    }
                }
            } else {
                articleModules = arrayListOf<ArticleModule?>()
            }

            Log.d(TAG, "${FEATURE_ENABLE_RUBIX}: ${if (rubixEnabled) "true" else "false"}")
            Log.d(TAG, "${FEATURE_RUBIX_MODULES}: $modules")
        }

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

        configManagerInstance.registerListener(uiConfigState)
        configManagerInstance.forceRefresh(ArticleUIYConfigManagerInitCallback())
        // Stored after the listener is registered and the refresh is started; loadConfig reads the
        // domain config only through this field.
        configManager = configManagerInstance
    }

    fun isRubixEnabled(defVal: Boolean): Boolean {
        return if (!overrideConfig) uiConfigState.rubixEnabled else defVal
    }

    /**
     * Modules only count while rubix is enabled; with it disabled the list is empty.
     */
    fun getInArticleModules(defVal: List<ArticleModule?>): List<ArticleModule?> {
        return if (!overrideConfig) {
            if (uiConfigState.rubixEnabled) uiConfigState.articleModules else listOf<ArticleModule?>()
        } else {
            defVal
        }
    }
}
