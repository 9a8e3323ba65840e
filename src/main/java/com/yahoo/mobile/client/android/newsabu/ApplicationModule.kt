package com.yahoo.mobile.client.android.newsabu

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.yahoo.mobile.client.android.abu.common.app.AppBuildType
import com.yahoo.mobile.client.android.abu.common.app.AppRegion
import com.yahoo.mobile.client.android.abu.common.app.IntentProvider
import com.yahoo.mobile.client.android.abu.common.app.NewsApp
import com.yahoo.mobile.client.android.abuwebbrowser.InvalidData
import com.yahoo.mobile.client.android.abuwebbrowser.LaunchData
import com.yahoo.mobile.client.android.abuwebbrowser.LinkProcessor
import com.yahoo.mobile.client.android.abuwebbrowser.UnsupportedData
import com.yahoo.mobile.client.android.abuwebbrowser.UrlData
import com.yahoo.mobile.client.android.abuwebbrowser.consume
import com.yahoo.mobile.client.android.abuwebbrowser.interceptors.XRPageLinkOpener
import com.yahoo.mobile.client.android.newsabu.deeplink.AppIntentProvider
import com.yahoo.mobile.client.android.newsabu.deeplink.CustomSchemeLinkOpener
import com.yahoo.mobile.client.android.newsabu.settings.DeveloperPreferences
import java.util.Locale

/**
 * The news app as the shared module sees it ([NewsApp], held by CommonModule.app), plus the app's
 * link handling. [linkOpenerManager] is built on first use.
 */
class ApplicationModule(application: Application, override val defaultUserAgent: String) : NewsApp {

    override val isForceTaboolaAd: Boolean = DeveloperPreferences.isForceTaboolaAdsEnabled(application)

    override val language: String = "zh-Hant-HK"

    override val region: AppRegion = AppRegion.HK

    override val buildType: AppBuildType =
        if (BuildConfig.DEBUG) AppBuildType.DEBUG else AppBuildType.PRODUCTION

    override val version: Int = BuildConfig.VERSION_CODE

    override val defaultUserAgentAppName: String = application.getString(R.string.app_name)

    override val supportCustomSchemes: Array<String> = BuildConfig.CUSTOM_SCHEME_SUPPORT_ARRAY

    override val customScheme: String = supportCustomSchemes[0]

    private val appIntentProvider = AppIntentProvider(region.name.lowercase(Locale.US))

    override val intentProvider: IntentProvider = appIntentProvider

    init {
        CustomSchemeLinkOpener.init(region, appIntentProvider)
    }

    /**
     * Launches what [linkOpenerManager] makes of the link; false when nothing could be launched.
     */
    override fun handleDeepLink(context: Context, uri: String, bundle: Bundle?): Boolean =
        linkOpenerManager.getLaunchData(context, uri, bundle).consume(context)

    /**
     * Turns a link into what to launch: the first processor that handles it wins (XR pages open in
     * a Chrome tab, the app's custom scheme opens its screens). Any other http(s) link opens as a
     * web page; anything else is invalid.
     */
    val linkOpenerManager: LinkProcessor by lazy { provideLazyValue(this) }

    private class LinkOpenerManager(private val processors: List<LinkProcessor>) : LinkProcessor {
        override fun getLaunchData(context: Context, uri: String, bundle: Bundle?): LaunchData {
            for (processor in processors) {
                val data = processor.getLaunchData(context, uri, bundle)
                if (data != UnsupportedData) return data
            }
            val scheme = Uri.parse(uri).scheme?.lowercase()
            return if (scheme == "http" || scheme == "https") UrlData(uri) else InvalidData
        }
    }

    companion object {
        @JvmStatic
        fun provideLazyValue(module: ApplicationModule): LinkProcessor =
            LinkOpenerManager(listOf(XRPageLinkOpener, CustomSchemeLinkOpener))
    }
}
