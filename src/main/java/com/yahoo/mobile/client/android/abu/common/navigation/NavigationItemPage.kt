package com.yahoo.mobile.client.android.abu.common.navigation

import android.os.Bundle

/**
 * A page told when it is shown or hidden.
 */
interface VisibilityChangePage {
    fun onVisibilityChanged(visible: Boolean)
}

/**
 * A page (e.g. a tab) of the main navigation: it takes navigation arguments, reacts to being
 * selected again and tells whether the screen stays on while it shows.
 */
interface NavigationItemPage : VisibilityChangePage {
    fun onNewNavigationArgs(args: Bundle)

    fun onNavigationReselected()

    fun shouldKeepScreenOn(): Boolean
}
