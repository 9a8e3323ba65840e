package com.yahoo.mobile.client.android.abuwebbrowser

import android.app.Application
import com.yahoo.mobile.client.android.abuwebbrowser.interceptors.MiniBrowserConfigManager

/**
 * The module of web browser that we can init this module before any usage of this browser.
 */
object WebBrowserModule {


    /**
     * Guards against repeated setup; later calls are ignored, including ones with a different
     * suffix.
     */
    private var isInitialized = false

    var userAgentProvider: UserAgentProvider? = null
        private set

    @JvmStatic
    @JvmOverloads
    fun init(application: Application, userAgentSuffix: String = "") {
        if (isInitialized) {
            return
        }
        userAgentProvider = object : UserAgentProvider {
            override fun provideUserAgent(originalUserAgent: String): String {
                // The suffix is appended after a space; for example, "Mozilla/5.0" with suffix
                // "App" gives "Mozilla/5.0 App".
                return "$originalUserAgent $userAgentSuffix"
            }
        }

        MiniBrowserConfigManager.init(application)

        isInitialized = true
    }

}
