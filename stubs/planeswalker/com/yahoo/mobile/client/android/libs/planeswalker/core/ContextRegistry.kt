// Stand-in for the planeswalker library's ContextRegistry (gives library code the application context).
package com.yahoo.mobile.client.android.libs.planeswalker.core

import android.app.ActivityThread
import android.content.Context

object ContextRegistry {
    /**
     * The running application (the process's current Application object).
     */
    @JvmStatic
    fun getApplicationContext(): Context =
        checkNotNull(ActivityThread.currentApplication()) { "no application is running" }
}
