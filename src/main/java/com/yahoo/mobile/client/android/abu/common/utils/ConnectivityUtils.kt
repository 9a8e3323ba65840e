/*
 * Holds the ConnectivityManager found by init and answers each isConnected call from the current
 * active network, logging the answer only when init was given isDebug true.
 */
package com.yahoo.mobile.client.android.abu.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

/**
 * Answers whether the device currently has a usable network.
 */
object ConnectivityUtils {
    private const val TAG = "ConnectivityUtils"
    private var connectivityManager: ConnectivityManager? = null
    private var isDebug = false

    fun init(context: Context, isDebug: Boolean) {
        connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        this.isDebug = isDebug
    }

    /**
     * Before [init] nothing is known, so the device counts as connected.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = connectivityManager ?: return true
        // The capability check of the active network comes first; only a missing active network or
        // missing capabilities fall back to the deprecated activeNetworkInfo, where no info counts
        // as not connected.
        val connected = manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ?: (manager.activeNetworkInfo?.isConnected == true)
        if (isDebug) Log.d(TAG, "isConnected: $connected")
        return connected
    }
}
