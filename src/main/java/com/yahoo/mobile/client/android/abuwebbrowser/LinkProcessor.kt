package com.yahoo.mobile.client.android.abuwebbrowser

import android.content.Context
import android.os.Bundle

/**
 * Process the URL link.
 */
interface LinkProcessor {

    /**
     * Returns the [LaunchData] for the given [uri].
     */
    fun getLaunchData(context: Context, uri: String, bundle: Bundle? = null): LaunchData
}
