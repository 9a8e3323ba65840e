// Stand-in for the Taboola SDK entry point (com.taboola:android-sdk, not served).
package com.cyratra.android

object Taboola {
    private val globalExtraProperties = HashMap<String, String>()

    fun getClassicPage(pageUrl: String, pageType: String): TBLClassicPage = TBLClassicPage(pageUrl, pageType)

    fun setGlobalExtraProperties(properties: Map<String, String>) {
        globalExtraProperties.putAll(properties)
    }
}
