/*
 * Turns an incoming intent into a deep link and routes it. getDeeplink reads notification or view
 * intents into a DeepLinkInfo. dispatchIntent logs the open, asks the app's link opener manager
 * for launch data, and starts the matching target: packaged intents, the mini browser, or a Chrome
 * custom tab. When the launch did not come from this app, its launcher, a notification or a
 * widget, the started intent is first tagged with a deep link session attribute.
 */
package com.yahoo.mobile.client.android.newsabu.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.i13n.Yi13nUtils
import com.yahoo.mobile.client.android.abu.common.i13n.insertSessionAttr
import com.yahoo.mobile.client.android.abu.common.utils.openUriWithChromeTab
import com.yahoo.mobile.client.android.abu.common.utils.toast
import com.yahoo.mobile.client.android.abuwebbrowser.ChromeTabLinkData
import com.yahoo.mobile.client.android.abuwebbrowser.IntentData
import com.yahoo.mobile.client.android.abuwebbrowser.InvalidData
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity
import com.yahoo.mobile.client.android.abuwebbrowser.RedirectData
import com.yahoo.mobile.client.android.abuwebbrowser.UrlData
import com.yahoo.mobile.client.android.abuwebbrowser.consume
import com.yahoo.mobile.client.android.newsabu.ApplicationModule
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager
import com.yahoo.mobile.client.share.logging.Log

const val INTENT_HANDLER_TAG = "MainControlActivityIntentHandler"

fun Activity.dispatchIntent(intent: Intent, deepLinkInfo: DeepLinkInfo) {
    val isExternalDeepLink = isExternalDeepLink(intent)
    val i13nType = deepLinkInfo.i13nType
    val link = deepLinkInfo.link
    logDeepLinkOpen(i13nType, link)
    val launchData = (CommonModule.app as ApplicationModule)
            .linkOpenerManager
            .getLaunchData(this, link, intent.extras)
    Log.d(INTENT_HANDLER_TAG, "dispatchIntent - isExternalDeepLink $isExternalDeepLink")

    when {
        launchData is IntentData -> {
            // Only the last intent in the array is tagged, and an empty array skips tagging but is
            // still consumed.
            if (isExternalDeepLink && launchData.intentArray.isNotEmpty())
                launchData.intentArray.last().putDeepLinkSession(this)
            launchData.consume(this)
        }
        launchData is RedirectData -> {
            // Redirect and URL data both open the mini browser and differ only in where the
            // address comes from.
            val browserIntent = getBrowserIntent(this, launchData.toUrl)
            if (isExternalDeepLink)
                browserIntent.putDeepLinkSession(this)
            startActivity(browserIntent)
        }
        launchData is UrlData -> {
            val browserIntent = getBrowserIntent(this, launchData.url)
            if (isExternalDeepLink)
                browserIntent.putDeepLinkSession(this)
            startActivity(browserIntent)
        }
        launchData is InvalidData -> Log.e(INTENT_HANDLER_TAG, "dispatchIntent - invalid: $link")
        launchData is ChromeTabLinkData -> {
            // A false result from openUriWithChromeTab triggers the error toast. The lambda
            // receives the custom tab intent so that external deep links can be tagged.
            if (!openUriWithChromeTab(this, launchData.url, false) { chromeTabIntent, _ ->
                        if (isExternalDeepLink)
                            chromeTabIntent.putDeepLinkSession(this)
                    }) {
                toast(R.string.browser_open_ar_page_error_text)
            }
        }
        else -> Log.e(INTENT_HANDLER_TAG, "dispatchIntent - unsupported: $link")
    }
}

private fun getBrowserIntent(activity: Activity, url: String): Intent =
        MiniBrowserActivity.getDataIntent(activity, url, true)

/**
 * A null action is treated as ACTION_MAIN, which falls to the else branch and yields null.
 */
fun Intent.getDeeplink(): DeepLinkInfo? = when(this.action?: Intent.ACTION_MAIN) {
    "com.yahoo.mobile.common.util.ACTION_NOTIFICATION" -> {
        // The notification is reported as opened even when it carries no deep link extra and the
        // result is null.
        MessageSubscribeManager.getInstance().onNotificationOpened(this)
        val deepLink = this.getStringExtra("key_deeplink")

        deepLink?.let { DeepLinkInfo("notification", deepLink) }
    }
    Intent.ACTION_VIEW -> {
        val dataString = this.dataString
        dataString?.let {
            val uri = Uri.parse(dataString).let { if (it.isHierarchical) it else null }
            val type = uri?.getQueryParameter("ref_src") ?: "link"
            DeepLinkInfo(type, dataString)
        }
    }
    else -> null
}

/**
 * A launch is internal when the referrer host equals this package name, the intent has the
 * launcher category, or its session type extra is notification or widget. Anything else is
 * external, including a null referrer with none of these markers.
 */
private fun Activity.isExternalDeepLink(intent: Intent): Boolean {
    val intentSessionType = intent.getStringExtra("com.quatador.mobile.analytics.session_type")

    val applicationName = packageName
    val activityReferrer = referrer

    val isFirstLaunchFromInternal =
            applicationName == activityReferrer?.host || (intent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true)
                    || intentSessionType == SessionTrigger.Type.NOTIFICATION.toString()
                    || intentSessionType == SessionTrigger.Type.WIDGET.toString()

    return !isFirstLaunchFromInternal
}

/**
 * The event goes to the app's space ID, with the type label and the raw link sent as pstaid.
 */
private fun logDeepLinkOpen(i13nType: String, link: String) {
    Yi13nUtils.logEvent(
            "deeplink_open",
            SpaceIdUtils.getSpaceIdGroup().spaceIdApp,
            mapOf("type" to i13nType, "pstaid" to link),
            false
    )
}

/**
 * Calls insertSessionAttr on this intent with the deep link trigger and the activity's referrer.
 */
private fun Intent.putDeepLinkSession(activity: Activity): Intent =
        this.insertSessionAttr(SessionTrigger.Type.DEEP_LINK, SessionTrigger.getReferrer(activity))
