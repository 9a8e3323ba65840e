/*
 * Turns a LaunchData into an action on the given Context and reports whether any action was taken.
 * Intent data starts its activities, and each failure is reported with a toast instead of being
 * thrown. Redirect and URL data open MiniBrowserActivity, and Chrome Tab data opens a custom tab.
 * Any other subtype returns false. The JvmName sets the class name that Java callers use.
 */
@file:JvmName("LaunchDataKt")

package com.yahoo.mobile.client.android.abuwebbrowser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.common.util.openUriWithChromeTab
import com.yahoo.mobile.client.android.abu.common.utils.toast

/**
 * IntentData always yields true, even when the launch failed, because the failure has already been
 * shown to the user.
 */
fun LaunchData.consume(context: Context): Boolean = when (this) {
    is IntentData -> {
        try {
            // All intents in the array are started together as one back stack.
            context.startActivities(intentArray)
        } catch (e: ActivityNotFoundException) {
            var handled = false
            // Special handling for market:// deeplink when Google Play is not available. e.g.
            // Launching https://play.google.com/store/apps/details?id=x as a Google Play deeplink,
            // when Google Play is not available on device
            if (intentArray.size == 1) {
                val marketUri = intentArray[0].dataString
                if (marketUri?.contains("market") == true) {
                    // For example, data carrying id=com.example.app produces the web store page
                    // URL ending in id=com.example.app.
                    val buildUri = intentArray[0].data
                    val packageId = buildUri?.getQueryParameter("id")
                    var uri: String = "https://play.google.com/store/apps/details?id="
                    if (packageId != null) {
                        uri += packageId
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        try {
                            context.startActivity(intent)
                        } catch (fallbackError: ActivityNotFoundException) {
                            fallbackError.printStackTrace()
                            context.toast(R.string.common_error_found_no_application_to_handle_intent)
                        }
                    }
                    handled = true
                }
            }

            if (!handled) {
                e.printStackTrace()
                context.toast(R.string.common_error_found_no_application_to_handle_intent)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            context.toast(R.string.common_error_failed_to_launch_external_application)
        }

        true
    }
    is RedirectData -> {
        MiniBrowserActivity.launch(context, toUrl)
        true
    }
    is UrlData -> {
        MiniBrowserActivity.launch(context, url)
        true
    }
    is ChromeTabLinkData -> {
        // The Chrome Tab result becomes the return value, so false means the tab did not open.
        context.openUriWithChromeTab(url, false)
            .also {
                if (!it) {
                    context.toast(R.string.browser_open_ar_page_error_text)
                }
            }
    }
    else -> false
}
