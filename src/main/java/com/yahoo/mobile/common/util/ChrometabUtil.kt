/*
 * Opens a URL in a Custom Tabs browser and falls back to a plain VIEW intent. On first use it
 * picks a provider package: the VIEW handlers for a web URL that also expose the Custom Tabs
 * service. It stores that choice in the top-level cache, so later calls skip the lookup. A failed
 * launch clears the cache, so the next call searches again. The optional intentModifier can change
 * the intent before launch, and its Boolean is true only for the fallback intent.
 */
package com.yahoo.mobile.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

// Package of the custom tabs provider, cached between launches.
var cachedChromeTabPackage: String? = null

@JvmOverloads
fun Context.openUriWithChromeTab(
    url: String,
    failbackLaunch: Boolean = true,
    intentModifier: ((Intent, Boolean) -> Unit)? = null
): Boolean {
    val uri = Uri.parse(url)
    // use the customtabs API
    val builder = CustomTabsIntent.Builder()
        .setShowTitle(true)
        .enableUrlBarHiding()
    val customTabsIntent = builder.build()
    customTabsIntent.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        customTabsIntent.intent.putExtra(
            Intent.EXTRA_REFERRER,
            Uri.parse("android-app://" + packageName)
        )
    }

    // The lookup runs whenever the cache is null. That includes after a lookup that found no
    // provider and after a failed launch.
    var chrometabPackage = cachedChromeTabPackage
    if (chrometabPackage == null) {
        val packageManager = packageManager

        // Get default VIEW intent handler that can view a web url.
        val activityIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://www.example.com")
        )
        // A null result leaves the default name null, so with several candidates the
        // default-handler branch below is skipped.
        val defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList =
            packageManager.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs = mutableListOf<String>()
        // Keeps each VIEW handler whose package also resolves the Custom Tabs connection service.
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)

            // Check if this package also resolves the Custom Tabs service.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        // With no provider the cache stays null, and control reaches the plain VIEW fallback.
        if (packagesSupportingCustomTabs.isEmpty()) {
            cachedChromeTabPackage = null
        } else {
            // Simply use the default one if there is only one.
            if (packagesSupportingCustomTabs.size == 1) {
                cachedChromeTabPackage = packagesSupportingCustomTabs[0]
            } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)) {
                // There are more than one candidates, simply choose the default one without being resolved.
                var resolved = false
                // Scans handlers together with their matched filters. If any filter has both data
                // authorities and data paths and its activityInfo is set, resolved becomes true
                // and the default handler is not cached. A RuntimeException leaves resolved false.
                try {
                    val handlers = packageManager.queryIntentActivities(
                        activityIntent,
                        PackageManager.GET_RESOLVED_FILTER
                    )
                    for (bestHandler in handlers) {
                        val intentFilter = bestHandler.filter
                        if (intentFilter != null
                            && intentFilter.countDataAuthorities() != 0
                            && intentFilter.countDataPaths() != 0
                        ) {
                            if (bestHandler.activityInfo == null) {
                                continue
                            }
                            resolved = true
                            break
                        }
                    }
                } catch (ignore: RuntimeException) {
                    ignore.printStackTrace()
                }
                // The default handler is used only when it also supports Custom Tabs.
                if (!resolved
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)
                ) {
                    cachedChromeTabPackage = defaultViewHandlerPackageName
                }
            }

            // Otherwise the first package of a fixed preference list that is among the providers
            // is chosen.
            if (cachedChromeTabPackage == null) {
                if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                    cachedChromeTabPackage = "com.android.chrome"
                } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                    cachedChromeTabPackage = "com.chrome.beta"
                } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                    cachedChromeTabPackage = "com.chrome.dev"
                } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                    cachedChromeTabPackage = "com.google.android.apps.chrome"
                } else if (packagesSupportingCustomTabs.contains("org.mozilla.firefox")) {
                    cachedChromeTabPackage = "org.mozilla.firefox"
                }
            }

            // Last resort is the first provider found: with candidates [a, b] and none preferred,
            // a is cached.
            if (cachedChromeTabPackage == null) {
                cachedChromeTabPackage = packagesSupportingCustomTabs[0]
            }
        }
    }

    chrometabPackage = cachedChromeTabPackage

    if (chrometabPackage != null) {
        try {
            customTabsIntent.intent.setPackage(chrometabPackage)
            // false tells the modifier that it is adjusting the custom tab intent.
            intentModifier?.invoke(customTabsIntent.intent, false)
            customTabsIntent.launchUrl(this, uri)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the cache forces a fresh lookup next call, and this call goes on to the
            // fallback.
            cachedChromeTabPackage = null
        }
    }

    if (failbackLaunch) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // FLAG_ACTIVITY_NO_HISTORY keeps the opened activity out of the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intentModifier?.invoke(intent, true)
        startActivity(intent)
        return true
    }

    return false
}
