/*
 * Serves one untyped reference in two roles and casts it on each call: as a SplitPlaceholderRule
 * to match activities, and as a JSLibraryManager to build script-download listeners over its
 * downloader's storage. A reference of the other type fails with ClassCastException.
 */
package androidx.window.embedding

import android.app.Activity
import org.prebid.mobile.rendering.loading.FileDownloadListener
import org.prebid.mobile.rendering.sdk.JSLibraryManager
import org.prebid.mobile.rendering.sdk.JsScriptsDownloader
import org.prebid.mobile.rendering.sdk.scripts.DownloadListenerCreator

class ActivityFilterPredicate(
    @JvmField val activityIntentPredicate: Any?,
) : androidx.window.extensions.core.util.function.Predicate<Activity>, DownloadListenerCreator {
    override fun create(scriptPath: String): FileDownloadListener =
        JsScriptsDownloader.ScriptDownloadListener(
            scriptPath,
            (activityIntentPredicate as JSLibraryManager).scriptsDownloader.storage
        )

    override fun test(activity: Activity): Boolean =
        (activityIntentPredicate as SplitPlaceholderRule).filters.any {
            it.matchesActivity(activity)
        }
}
