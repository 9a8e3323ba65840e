/*
 * Provides Context helpers that read the debuggable flag, unwrap wrapper contexts to find the
 * hosting Activity, and describe the active network. Both isConnected and connectionType read the
 * active network's capabilities through getNetworkCapabilities. When that returns null, they
 * report false and "Disconnected".
 */
package com.yahoo.android.comments.internal.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat

internal fun Context.isDebuggable() =
    0 != this.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE

/**
 * Recurses through each ContextWrapper's baseContext until it reaches an Activity. It returns null
 * if the chain ends at a context that is neither.
 */
internal fun Context.scanForActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.scanForActivity()
        else -> null
    }
}

internal fun Context.isConnected(): Boolean {
    return getNetworkCapabilities(this)?.let {
        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } ?: false
}

internal fun Context.connectionType(): String {
    return getNetworkCapabilities(this)?.let {
        // Cellular is checked before WiFi, so a network reporting both transports is labelled
        // "Cellular".
        when {
            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            else -> "Disconnected"
        }
    } ?: "Disconnected"
}

/**
 * Returns null when no ConnectivityManager service is available.
 */
internal fun getNetworkCapabilities(context: Context): NetworkCapabilities? {
    return ContextCompat.getSystemService(context, ConnectivityManager::class.java)?.let {
        it.getNetworkCapabilities(ContextCompat.getSystemService(context, ConnectivityManager::class.java)?.activeNetwork)
    }
}
