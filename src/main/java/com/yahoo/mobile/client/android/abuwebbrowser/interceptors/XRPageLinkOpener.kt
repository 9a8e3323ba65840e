/*
 * Checks a URL against the string prefixes listed in the app config's "XRPage" JSON array and
 * turns a match into Chrome Tab launch data, otherwise reporting it unsupported. Both public
 * methods share this one check.
 */
package com.yahoo.mobile.client.android.abuwebbrowser.interceptors

import android.content.Context
import android.os.Bundle

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.abu.common.utils.anyMatch
import com.yahoo.mobile.client.android.abuwebbrowser.ChromeTabLinkData
import com.yahoo.mobile.client.android.abuwebbrowser.LaunchData
import com.yahoo.mobile.client.android.abuwebbrowser.LinkProcessor
import com.yahoo.mobile.client.android.abuwebbrowser.UnsupportedData

/**
 * Link processor that opens URLs matching the "XRPage" app config prefixes in a Chrome Tab
 */
object XRPageLinkOpener : LinkProcessor {

    override fun getLaunchData(context: Context, uri: String, bundle: Bundle?): LaunchData {
        return if (isXRPageUrl(context, uri))
            ChromeTabLinkData(uri) else
            UnsupportedData
    }

    fun shouldIntercept(context: Context, url: String): Boolean {
        return isXRPageUrl(context, url)
    }

    private fun isXRPageUrl(context: Context, url: String): Boolean {
        // The config is read again on every call.
        val xrPageConfig = ConfigManager.getInstance(context).getAppConfig().getJSONArray("XRPage")
        // A missing "XRPage" array means no URL matches.
        if (xrPageConfig == null) return false
        try {
            return xrPageConfig.anyMatch { url.startsWith(it.toString()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any exception during matching is printed and counted as no match.
        return false
    }
}
