package com.yahoo.mobile.client.android.abu.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.yahoo.mobile.common.util.cachedChromeTabPackage
import com.yahoo.mobile.common.util.openUriWithChromeTab as openUriWithChromeTabFromActivity

/**
 * Opens [url] in a custom tab. An activity goes through the app's full custom tab lookup; any
 * other context uses the custom tab package found before (if any) and a new task.
 * [intentModifier] gets the intent and whether it is the plain VIEW fallback.
 */
fun Context.openUriWithChromeTab(
    url: String,
    failbackLaunch: Boolean = true,
    intentModifier: ((Intent, Boolean) -> Unit)? = null,
): Boolean {
    if (this is Activity) {
        return openUriWithChromeTabFromActivity(url, failbackLaunch, intentModifier)
    }
    val uri = Uri.parse(url)
    val chromeTabPackage = cachedChromeTabPackage
    if (chromeTabPackage != null) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder().setShowTitle(true).build()
            customTabsIntent.intent.setPackage(chromeTabPackage)
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intentModifier?.invoke(customTabsIntent.intent, false)
            customTabsIntent.launchUrl(this, uri)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            cachedChromeTabPackage = null
        }
    }
    if (failbackLaunch) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK)
        intentModifier?.invoke(intent, true)
        startActivity(intent)
        return true
    }
    return false
}

@JvmName("openUriWithChromeTabFrom")
fun openUriWithChromeTab(
    context: Context,
    url: String,
    failbackLaunch: Boolean = true,
    intentModifier: ((Intent, Boolean) -> Unit)? = null,
): Boolean = context.openUriWithChromeTab(url, failbackLaunch, intentModifier)
