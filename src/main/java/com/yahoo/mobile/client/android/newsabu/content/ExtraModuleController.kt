/*
 * Builds and registers the article's extra modules: a follow button in the header and, when
 * enabled, a banner after the body. init stores the logger and the banner flag, then gives each
 * module id a config. getExtraModulesConfig, getSupportedModuleTypes and getModuleView all read
 * that same flag, so the banner shows up in all three or in none. init must run first, because
 * until then the flag is false and the follow button view has no logger.
 */
package com.yahoo.mobile.client.android.newsabu.content

import android.app.Application
import android.content.Context

import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.config.UserAgentConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleController
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.config.ExtraModulesConfig
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.content.admobmodule.ArticleAdMobBannerView
import com.yahoo.mobile.client.android.newsabu.content.followbuttonmodule.ArticleFollowButtonView

/**
 * Controller for extra modules.
 *
 * The logger passed to [init] is required by the follow button module.
 */
internal object ExtraModuleController : IModuleController {
    /**
     * These ids also serve as module types, so getModuleView and getSupportedModuleTypes match on
     * the same strings that key the configs.
     */
    private const val MODULE_ID_ADMOB_BANNER = "customModule1"
    private const val MODULE_ID_FOLLOW_BUTTON = "headerModule"

    /**
     * Both fields keep their defaults until init sets them, and a later init call overwrites them.
     */
    private var yi13nLogger: ArticleYi13nLogger? = null
    private var isAdMobBannerEnabled = false

    internal fun init(application: Application,
                      yi13nLogger: ArticleYi13nLogger,
                      isAdMobBannerEnabled: Boolean) {
        this.yi13nLogger = yi13nLogger
        this.isAdMobBannerEnabled = isAdMobBannerEnabled
        // Every registered module shares this one config object, which carries only a user agent
        // built from the app label.
        val moduleConfig = ModuleConfig.Builder()
            .userAgentConfig(UserAgentConfig(application.getString(R.string.app_label), "com.yahoo.infohub"))
            .build()
        val modules = mutableMapOf<String, ModuleConfig>()
        if (isAdMobBannerEnabled) {
            modules[MODULE_ID_ADMOB_BANNER] = moduleConfig
        }
        modules[MODULE_ID_FOLLOW_BUTTON] = moduleConfig
        // Passes the map to the two-argument init; the map holds one entry without the banner and
        // two with it.
        init(application, modules)
    }

    internal fun getExtraModulesConfig(): ExtraModulesConfig {
        val builder = ExtraModulesConfig.Builder()
            .inHeaderModule(ArticleModule.Builder().id(MODULE_ID_FOLLOW_BUTTON).build())
        if (isAdMobBannerEnabled) {
            builder.afterBodyModules(listOf(ArticleModule.Builder().id(MODULE_ID_ADMOB_BANNER).build()))
        }
        return builder.build()
    }

    override fun getModuleView(moduleType: String,
                               context: Context,
                               data: Any?,
                               viewConfig: ModuleViewConfig,
                               viewLoadListener: IModuleViewLoadListener?,
                               viewActionListener: IModuleViewActionListener?,
                               additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?): IModuleView?
        = when (moduleType) {
            // When the banner is disabled this returns null, which matches its absence from the
            // supported types.
            MODULE_ID_ADMOB_BANNER -> if (isAdMobBannerEnabled) ArticleAdMobBannerView(context, moduleType) else null
            // requireNotNull throws IllegalArgumentException if init has not yet stored a logger.
            MODULE_ID_FOLLOW_BUTTON -> ArticleFollowButtonView(context, moduleType, yi13nLogger = requireNotNull(yi13nLogger))
            else -> null
        }

    override fun canModuleHandleData(moduleType: String, context: Context, data: Any?): Boolean {
        // Accepts any ArticleContent whatever the module type, and refuses all other data, null
        // included.
        return data is ArticleContent
    }

    override fun getSupportedModuleTypes() = mutableListOf<String>().apply {
        if (isAdMobBannerEnabled) {
            add(MODULE_ID_ADMOB_BANNER)
        }
        add(MODULE_ID_FOLLOW_BUTTON)
    }
}
