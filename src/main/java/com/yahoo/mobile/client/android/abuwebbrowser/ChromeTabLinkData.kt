package com.yahoo.mobile.client.android.abuwebbrowser

/**
 * Launch data representing an URL to be presented in a Chrome Tab.
 *
 * @param url target URL.
 */
data class ChromeTabLinkData(
    val url: String
) : LaunchData()
