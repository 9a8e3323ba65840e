/*
 * Builds a fresh accessibility provider from the shared Analytics context on each run and, when it
 * yields page params, tags them with an SDK name and logs them as a standard, uncategorized event.
 */
package com.quatador.mobile.analytics

/**
 * Runnable that creates the accessibility provider and logs the accessibility event
 */
class AccessibilityEventRunnable : Runnable {
    override fun run() {
        Analytics.instance.accessibilityProvider = Analytics.createAccessibilityProvider(Analytics.instance.context)
        val params = Analytics.instance.accessibilityProvider.prepareAccessibilityPageParams()
        params?.sdkName("oathanalytics_android")
        params?.let {
            Analytics.instance.logEvent("accessibility", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, it)
        }
    }
}
