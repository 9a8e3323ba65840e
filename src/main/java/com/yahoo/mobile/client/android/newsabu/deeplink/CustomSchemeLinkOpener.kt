/*
 * Turns custom-scheme deep links into launch data for the news app. `getLaunchData` parses the
 * string and rejects any scheme not listed in the build config. It then picks a handler by exact,
 * case-sensitive host. Most handlers take an id from the path and ask the shared
 * `NewsAppIntentProvider` for an intent, wrapped in `IntentData`; otherwise they return
 * `UnsupportedData`. `init` must run before any link is processed, because the handlers read state
 * that only it sets.
 */
package com.yahoo.mobile.client.android.newsabu.deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.app.AppRegion
import com.yahoo.mobile.client.android.abu.common.app.isTW
import com.yahoo.mobile.client.android.abuwebbrowser.IntentData
import com.yahoo.mobile.client.android.abuwebbrowser.LaunchData
import com.yahoo.mobile.client.android.abuwebbrowser.LinkProcessor
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity
import com.yahoo.mobile.client.android.abuwebbrowser.UnsupportedData
import com.yahoo.mobile.client.android.newsabu.BuildConfig
import java.util.Locale

object CustomSchemeLinkOpener : LinkProcessor {
    /**
     * Both `lateinit` fields are set only by `init`. Calling `getLaunchData` before `init` throws
     * when a handler touches `intentProvider`.
     */
    private lateinit var intentProvider: NewsAppIntentProvider
    private lateinit var region: String
    private const val TAG = "CustomSchemeLinkOpener"

    private fun logcat(value: Any?) = Log.d(TAG, "$value")

    /**
     * Takes the last path segment as the UUID, so `cavideo/x/abc123` yields `abc123`. A path with
     * no segments, or an empty last segment, gives `UnsupportedData`. A found UUID opens the
     * content with the player shown.
     */
    private fun processCaVideoUri(context: Context, uri: Uri): LaunchData {
        val uuid = uri.pathSegments.lastOrNull()
        Log.d(TAG, "processCaVideoUri(): uri=$uri uuid=$uuid")
        return uuid?.takeIf { it.isNotEmpty() }?.let {
            intentProvider.getNewsContentIntentByUUID(context, it, shouldShowPlayer = true).let(::IntentData)
        } ?: UnsupportedData
    }

    private fun processContentUri(context: Context, uri: Uri): LaunchData {
        val uuid = uri.pathSegments.lastOrNull()
        Log.d(TAG, "processContentUri(): uri=$uri uuid=$uuid")
        return uuid?.takeIf { it.isNotEmpty() }?.let {
            intentProvider.getNewsContentIntentByUUID(context, it, shouldShowPlayer = false).let(::IntentData)
        } ?: UnsupportedData
    }

    /**
     * The URI is ignored: this handler always opens the "topstories" tab.
     */
    private fun processIndexUri(context: Context, uri: Uri): LaunchData {
        return intentProvider.getNewsTabIntentByTabId(context, "topstories", withHorizontalGroup = true).let(::IntentData)
    }

    /**
     * Unlike the other UUID handlers, a missing or empty UUID does not fail here. It falls back to
     * the TV live schedule tab.
     */
    private fun processLiveCalendarUri(context: Context, uri: Uri): LaunchData {
        val uuid = uri.pathSegments.lastOrNull()
        Log.d(TAG, "processLiveCalendarUri(): uri=$uri uuid=$uuid")
        return uuid?.takeIf { it.isNotEmpty() }?.let {
            intentProvider.getNewsContentIntentByUUID(context, it, shouldShowPlayer = true).let(::IntentData)
        } ?: intentProvider.getTvLiveScheduleTabIntent(context).let(::IntentData)
    }

    /**
     * Uses the first path segment as the tab id, so `category/sports/x` opens "sports". With no
     * segments, null is passed on to the provider as the tab id.
     */
    private fun processNewsCategoryUri(context: Context, uri: Uri): LaunchData {
        val category = uri.pathSegments.firstOrNull()
        return intentProvider.getNewsTabIntentByTabId(context, category, withHorizontalGroup = true).let(::IntentData)
    }

    private fun processPageUri(context: Context, uri: Uri): LaunchData {
        val httpIndex = uri.toString().findAnyOf(setOf("http://", "https://"))?.first
                ?: return UnsupportedData
        val path = uri.toString().substring(httpIndex)
        Log.d(TAG, "processPageUri(): uri=$uri path=$path")

        return path.takeIf { it.isNotEmpty() }?.let {
            MiniBrowserActivity.getDataIntent(context, it, false).let(::IntentData)
        } ?: UnsupportedData
    }

    /**
     * Same UUID rule as `processStoryUri`: the content opens without the player.
     */
    private fun processSlideshowUri(context: Context, uri: Uri): LaunchData {
        val uuid = uri.pathSegments.lastOrNull()
        Log.d(TAG, "processSlideshowUri(): uri=$uri uuid=$uuid")
        return uuid?.takeIf { it.isNotEmpty() }?.let {
            intentProvider.getNewsContentIntentByUUID(context, it, false).let(::IntentData)
        } ?: UnsupportedData
    }

    private fun processStoryUri(context: Context, uri: Uri): LaunchData {
        val uuid = uri.pathSegments.lastOrNull()
        Log.d(TAG, "processStoryUri(): uri=$uri uuid=$uuid")
        return uuid?.takeIf { it.isNotEmpty() }?.let {
            intentProvider.getNewsContentIntentByUUID(context, it, false).let(::IntentData)
        } ?: UnsupportedData
    }

    private fun processTvUri(context: Context, uri: Uri): LaunchData {
        return intentProvider.getTvP13NTabIntent(context).let(::IntentData)
    }

    /**
     * A host not listed below is logged and returns `UnsupportedData`, as does a scheme outside
     * the build's supported list.
     */
    override fun getLaunchData(context: Context, uri: String, bundle: Bundle?): LaunchData {
        val parsedUri = Uri.parse(uri)
        if (parsedUri.scheme !in BuildConfig.CUSTOM_SCHEME_SUPPORT_ARRAY) return UnsupportedData

        when (parsedUri.host) {
            "category" -> {
                return processNewsCategoryUri(context, parsedUri)
            }
            "story" -> {
                return processStoryUri(context, parsedUri)
            }
            "slideshow" -> {
                return processSlideshowUri(context, parsedUri)
            }
            "livecalendar" -> {
                return processLiveCalendarUri(context, parsedUri)
            }
            "content" -> {
                return processContentUri(context, parsedUri)
            }
            "tvTab" -> {
                // "tvTab" opens the TV tab only when the app is not the TW region. The "tv" host
                // below has no such check.
                if (!CommonModule.app.isTW) return processTvUri(context, parsedUri)
                return UnsupportedData
            }
            "index" -> {
                return processIndexUri(context, parsedUri)
            }
            "page" -> {
                return processPageUri(context, parsedUri)
            }
            "tv" -> {
                return processTvUri(context, parsedUri)
            }
            "cavideo" -> {
                return processCaVideoUri(context, parsedUri)
            }
        }
        logcat("not support: ${parsedUri.host}")
        return UnsupportedData
    }

    fun init(region: AppRegion, intentProvider: NewsAppIntentProvider) {
        // Lowercasing with `Locale.US` keeps the stored region independent of the device locale.
        this.region = region.name.lowercase(Locale.US)
        this.intentProvider = intentProvider
    }

    /**
     * True only for a supported scheme combined with one of these four hosts. None of these hosts
     * has a case in `getLaunchData`, so passing such a link there gives `UnsupportedData`.
     */
    fun isDeprecated(uri: Uri): Boolean {
        return uri.scheme in BuildConfig.CUSTOM_SCHEME_SUPPORT_ARRAY &&
                (uri.host == "youcard" || uri.host == "youcardlist" ||
                        uri.host == "weather" || uri.host == "tvchannelcontent")
    }
}
