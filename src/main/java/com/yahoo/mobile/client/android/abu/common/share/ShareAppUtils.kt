/*
 * Builds and starts Android share and app store intents. Callers can look up an installed app that
 * accepts plain-text sends with getShareAppInfo. They then pass the returned ResolveInfo to
 * launchShareToApp, which targets that activity directly with an intent from getBasicShareIntent.
 * The other launch methods open a system chooser or the store page instead. shortenUrl only
 * forwards to ShortenUrlRepository, and none of the methods here keep state between calls.
 */
package com.yahoo.mobile.client.android.abu.common.share

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.R
import com.yahoo.mobile.client.android.abu.common.app.isTW
import com.yahoo.mobile.client.android.abu.common.share.repository.ShortenUrlRepository
import kotlin.jvm.JvmStatic

class ShareAppUtils {

    /**
     * Selects the MIME type and extras in getBasicShareIntent. TEXT sends EXTRA_TEXT, IMAGE sends
     * EXTRA_STREAM, and TEXT_IMAGE sends both under a wildcard type.
     */
    enum class ShareType {
        TEXT,
        IMAGE,
        TEXT_IMAGE
    }

    companion object {
        /**
         * A null content becomes an empty EXTRA_TEXT, while a null uri is put as a null stream
         * extra. No component is set here, so the caller decides the target.
         */
        private fun getBasicShareIntent(uri: Uri?, content: String?, shareType: ShareType): Intent {
            val shareIntent = Intent(Intent.ACTION_SEND)
            when (shareType) {
                ShareType.TEXT -> {
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content ?: "")
                }
                ShareType.IMAGE -> {
                    shareIntent.type = "image/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                }
                ShareType.TEXT_IMAGE -> {
                    shareIntent.type = "*/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content ?: "")
                }
            }
            return shareIntent
        }

        /**
         * Returns the first exported activity that handles a plain-text ACTION_SEND and whose
         * package name, lowercased, starts with packageName. For example, "com.example" matches
         * "com.example.app". Returns null for a null or empty name, or when nothing matches.
         */
        @JvmStatic
        @SuppressLint("QueryPermissionsNeeded")
        fun getShareAppInfo(packageName: String?, context: Context): ResolveInfo? {
            if (packageName.isNullOrEmpty()) {
                return null
            }

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            val packageManager = context.packageManager

            // Flag 0 applies no extra filtering. Package visibility, which the lint suppression
            // concerns, decides which apps can appear in this list.
            val resTn: List<ResolveInfo> = packageManager.queryIntentActivities(shareIntent, 0)
            return resTn.firstOrNull { info ->
                val pkg: String = info.activityInfo.packageName.lowercase()
                pkg.startsWith(packageName) &&
                    info.activityInfo.exported
            }
        }

        /**
         * Opens the store listing for the package id in appName through the market scheme. When no
         * activity handles that scheme, it opens the same listing as a web URL instead.
         */
        @JvmStatic
        fun launchAppStore(appName: String, context: Context) {
            try {
                val appStoreIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appName")
                )
                context.startActivity(appStoreIntent)
            } catch (anfe: ActivityNotFoundException) {
                val appStoreIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appName")
                )
                context.startActivity(appStoreIntent)
            }
        }

        /**
         * Opens a chooser with a plain-text intent whose subject comes from subjectRes and whose
         * text is one of two fixed links picked by CommonModule.app.isTW. A null context returns
         * without doing anything. Any exception while building or starting the intent is printed
         * rather than thrown.
         */
        @JvmStatic
        fun launchShareThisAppText(
            context: Context?,
            @StringRes chooserTitleRes: Int,
            @StringRes subjectRes: Int
        ) {
            if (context == null) {
                return
            }
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subjectRes))
                val appLink = if (CommonModule.app.isTW) {
                    "https://bit.ly/3JH3Cnh"
                } else {
                    "https://bit.ly/4431Wg3"
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, appLink)
                context.startActivity(Intent.createChooser(shareIntent, context.getString(chooserTitleRes)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Sends straight to the activity described by info, such as one returned by
         * getShareAppInfo, skipping any chooser. It does this by setting an explicit component
         * from that activity's application package and class name.
         */
        @JvmStatic
        fun launchShareToApp(
            info: ResolveInfo,
            uri: Uri?,
            content: String?,
            shareType: ShareType,
            context: Context
        ) {
            val activity = info.activityInfo
            val shareIntent = getBasicShareIntent(uri, content, shareType)
            shareIntent.component = ComponentName(activity.applicationInfo.packageName, activity.name)
            context.startActivity(shareIntent)
        }

        /**
         * Shares a URL, with the title as subject, through a chooser. Assigning
         * FLAG_ACTIVITY_NEW_TASK replaces any other flags on the chooser and lets the start work
         * from a non-Activity context.
         */
        fun shareArticle(url: String, title: String, context: Context) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/html"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            shareIntent.putExtra(Intent.EXTRA_TEXT, url)
            val chooser = Intent.createChooser(shareIntent, context.getString(R.string.common_share_chooser_title))
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(chooser)
        }

        /**
         * Suspends until the repository yields a result, and gets back the original url when no
         * shortened form is obtained.
         */
        suspend fun shortenUrl(url: String): String {
            return ShortenUrlRepository.shortenUrl(url)
        }
    }
}
