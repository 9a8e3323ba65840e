package com.yahoo.mobile.client.android.abuwebbrowser

/**
 * Gives the user agent the browser's web views send.
 */
interface UserAgentProvider {
    fun provideUserAgent(originalUserAgent: String): String
}
