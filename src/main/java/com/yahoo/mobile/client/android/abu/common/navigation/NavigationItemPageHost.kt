package com.yahoo.mobile.client.android.abu.common.navigation

/**
 * A page may behave like a tab (or some else, in general, a page) but internally can contain
 * multiple pages. This interface allows to define a multi-page setup within a host page.
 */
interface NavigationItemPageHost: NavigationItemPage {
    fun isPageVisible(): Boolean
    fun isNavigationByArgsDone(): Boolean
    /**
     * Defaults to null, meaning this host gives no answer for the page.
     */
    fun isNavigationLandingTarget(page: NavigationItemPage): Boolean? = null
}
