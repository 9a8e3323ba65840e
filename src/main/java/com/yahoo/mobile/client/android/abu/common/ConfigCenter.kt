/*
 * Connects the remote ConfigManager to the app. init picks the staging or production environment,
 * registers this object as the manager's event listener and as an application-wide activity
 * lifecycle callback, and then calls setup. Activity start and stop events are forwarded to the
 * manager. When experiments load, the enable_embrace flag is copied into SharedStore, where
 * isEnableEmbrace reads it. The flag properties read configManager, so they cannot be used before
 * init.
 */
package com.yahoo.mobile.client.android.abu.common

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

object ConfigCenter :
    Application.ActivityLifecycleCallbacks,
    ConfigManagerEventListener {
    private lateinit var application: Application

    private lateinit var configManager: ConfigManager

    fun init(application: Application) {
        this.application = application
        val config = ConfigManager.getInstance(application)
        config.setEnvironment(environment)
        config.registerListener(this)
        // Debug mode follows the FLAG_DEBUGGABLE bit of the installed application, not the app's
        // build type.
        config.setIsDebug((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // The environment, listener and debug flag are all applied before setup is called.
        config.setup()
        this.configManager = config
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * This is recomputed on each read; any host key other than STAGING maps to PRODUCTION.
     */
    private val environment: Environment
        get() = if (EnvironmentSwitchUtils.Environment.STAGING == EnvironmentSwitchUtils.getEnvHostKey()) {
            Environment.STAGING
        } else {
            Environment.PRODUCTION
        }

    /**
     * The value is computed once on first access and then cached, so later config updates do not
     * change it; false is passed as the fallback.
     */
    val isGamPrebidEnable: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val config = configManager.appConfig
        config.getLatestBoolean("twhk_smsdk_gam_prebid_enable", false)
    }

    val isTaboolaAdsEnable: Boolean by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // isForceTaboolaAd returns true without reading remote config; otherwise the value is
        // cached like isGamPrebidEnable.
        if (CommonModule.app.isForceTaboolaAd) {
            true
        } else {
            val config = configManager.appConfig
            config.getLatestBoolean("twhk_app_taboola_migration", false)
        }
    }

    /**
     * Returns false until onLoadExperiments has stored a value under this key.
     */
    fun isEnableEmbrace(): Boolean = SharedStore.getInstance().getBoolean(KEY_ENABLE_EMBRACE, false)

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
    }

    /**
     * Start and stop are forwarded for every activity, because the callbacks are registered on the
     * application.
     */
    override fun onActivityStarted(activity: Activity) {
        configManager.activityStart()
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        configManager.activityStop()
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onSetupFinished() {
    }

    override fun onError(configManagerError: ConfigManagerError) {
    }

    override fun onLoadExperiments() {
        val config = configManager.appConfig
        // This uses getBoolean, whereas the lazy flags use getLatestBoolean.
        val enableEmbrace = config.getBoolean("enable_embrace", false)
        SharedStore.getInstance().setBoolean(KEY_ENABLE_EMBRACE, enableEmbrace)
    }

    private const val KEY_ENABLE_EMBRACE = "key_enable_embrace"
}
