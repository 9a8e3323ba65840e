/*
 * Sets up the remote config manager for the app and reads two feature flags from it. init must run
 * before anything else. It stores the application and configures the manager with the environment
 * from EnvironmentSwitchUtils and a debug flag. It then registers this object as the manager's
 * listener and forwards activity start and stop events to it. When experiments load, the Embrace
 * flag is copied into SharedStore, and isEnableEmbrace reads it from there. The GAM prebid flag is
 * read from the manager once and cached in memory.
 */
package com.yahoo.mobile.client.android.newsabu

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.android.yconfig.Environment
import com.yahoo.mobile.client.android.abu.common.environment.EnvironmentSwitchUtils
import com.yahoo.mobile.client.android.abu.common.store.SharedStore

/**
 * App initialization and config loading process class
 */
object ConfigCenter : Application.ActivityLifecycleCallbacks, ConfigManagerEventListener {

    private lateinit var configManager: ConfigManager

    /**
     * This is null until the first isGamPrebidEnable call; after that the cached value is returned
     * for the rest of the process.
     */
    private var isGamPrebidEnable: Boolean? = null

    private lateinit var application: Application

    private val environment: Environment
        get() {
            val envHostKey = EnvironmentSwitchUtils.envHostKey
            // Only an exact STAGING match selects staging; any other key falls back to production.
            return if (EnvironmentSwitchUtils.Environment.STAGING == envHostKey) {
                Environment.STAGING
            } else {
                Environment.PRODUCTION
            }
        }

    /**
     * Initialize YConfig
     */
    fun init(application: Application) {
        this.application = application
        configManager = ConfigManager.getInstance(application).apply {
            setEnvironment(this@ConfigCenter.environment)
            registerListener(this@ConfigCenter)
            // The debuggable flag bit is set only for debuggable builds, so this check is true
            // only for them.
            setIsDebug((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            setup()
        }

        application.registerActivityLifecycleCallbacks(this)
    }

    fun isEnableEmbrace(): Boolean {
        // Returns the value last written by onLoadExperiments, or false if none has been stored.
        return SharedStore.getInstance().getBoolean(KEY_ENABLE_EMBRACE, false)
    }

    fun isGamPrebidEnable(): Boolean {
        isGamPrebidEnable?.let { return it }
        val isGamPrebidEnable = configManager.appConfig
                .getLatestBoolean("twhk_smsdk_gam_prebid_enable", false)
        this.isGamPrebidEnable = isGamPrebidEnable
        return isGamPrebidEnable
    }

    override fun onActivityStarted(activity: Activity) {
        configManager.activityStart()
    }

    override fun onActivityStopped(activity: Activity) {
        configManager.activityStop()
    }

    override fun onLoadExperiments() {
        val enableEmbrace = configManager.appConfig.getBoolean("enable_embrace", false)
        SharedStore.getInstance().setBoolean(KEY_ENABLE_EMBRACE, enableEmbrace)
    }

    override fun onSetupFinished() {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    override fun onActivityResumed(activity: Activity) { }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityDestroyed(activity: Activity) { }

    override fun onError(configManagerError: ConfigManagerError) { }
}

private const val KEY_ENABLE_EMBRACE = "key_enable_embrace"
