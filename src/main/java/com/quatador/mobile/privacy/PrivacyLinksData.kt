package com.quatador.mobile.privacy

/**
 * The privacy links the server gave for an account (PrivacyCache), shown by the privacy settings view.
 */
class PrivacyLinksData(
    val brand: String?,
    val links: List<PrivacyLinkItem>?
) {
    /** One link: its key (e.g. "dashboard"), label, target URL and optional icon. */
    class PrivacyLinkItem(
        val key: String,
        val label: String,
        val url: String,
        val iconUrl: String?,
        val requiresDeviceSession: Boolean
    )

    /** The privacy dashboard's link (key "dashboard", any case), or null when there is none. */
    fun getDashboardLinkItem(): PrivacyLinkItem? =
        links?.firstOrNull { it.key.equals(DASHBOARD_KEY, ignoreCase = true) }

    companion object {
        const val DASHBOARD_KEY = "dashboard"
    }
}
