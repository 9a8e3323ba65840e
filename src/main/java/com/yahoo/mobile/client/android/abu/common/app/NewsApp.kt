package com.yahoo.mobile.client.android.abu.common.app

import android.content.Context
import android.os.Bundle

interface NewsApp {
    /**
     * The Boolean result tells callers whether the deep link was handled.
     */
    fun handleDeepLink(context: Context, uri: String, bundle: Bundle? = null): Boolean

    val isForceTaboolaAd: Boolean

    val language: String

    val region: AppRegion

    val buildType: AppBuildType

    val version: Int

    val defaultUserAgent: String

    /**
     * The app name for user agent
     *
     * @return the app name
     */
    val defaultUserAgentAppName: String

    /**
     * @return all supported schemes
     */
    val supportCustomSchemes: Array<String>

    /**
     * Custom scheme
     *
     * @return custom scheme
     */
    val customScheme: String

    /**
     * Supplies intents for news content, provider streams and tabs.
     */
    val intentProvider: IntentProvider
}
