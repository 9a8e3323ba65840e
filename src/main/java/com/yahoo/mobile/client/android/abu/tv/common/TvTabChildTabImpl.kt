package com.yahoo.mobile.client.android.abu.tv.common

import android.os.Bundle

/**
 * What every TV tab page does the same way: it keeps no screen on, and holds the navigation arguments it
 * was last given.
 */
class TvTabChildTabImpl {
    var navigationArgs: Bundle? = null
        private set

    fun shouldKeepScreenOn(): Boolean = false

    fun onNewNavigationArgs(args: Bundle) {
        navigationArgs = args
    }
}
