// Stand-in for the AR engine's experience provider API (availability check, asset prefetch, launch intent).
package com.mellabex.arsdk.api

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mellabex.arsdk.__.ExperienceMode
import com.mellabex.arsdk.__.ServiceLocatorProvider

class MarqueeAsset(val supportedModes: List<ExperienceMode>)

class ExperienceDownloadInfo(val currentProgress: Float)

interface RYOTARExperienceProviderListener {
    fun arExperienceIsAvailableForPrefetchCheckComplete(provider: RYOTARExperienceProvider, arExperienceURL: String, availableForPrefetch: Boolean, userInfo: Any?)
    fun arExperienceDidFinishPrefetching(provider: RYOTARExperienceProvider, arExperienceURL: String, marqueeAsset: MarqueeAsset?, userInfo: Any?)
    fun arExperienceDidReturnError(provider: RYOTARExperienceProvider, arExperienceURL: String, exception: Throwable, userInfo: Any?)
    fun arExperienceDidUpdateDownloadProgress(provider: RYOTARExperienceProvider, arExperienceURL: String, downloadInfo: ExperienceDownloadInfo, userInfo: Any?)
}

interface RYOTARExperienceProvider {
    fun checkForNewARExperience(endpoint: String?, version: String? = null)
    fun prefetchARExperienceAssets(arExperienceURL: String, userInfo: Any?)
    fun cancelARExperienceAssetPrefetch(arExperienceURL: String)
    fun prepareARExperienceIntent(arExperienceURL: String, mode: ExperienceMode, context: Context): Intent
}

/** The engine is not rebuilt: an experience is available when an endpoint is given, and has no assets to download. */
class ARExperienceProvider(private val context: Context, private val listener: RYOTARExperienceProviderListener) : RYOTARExperienceProvider {
    private val cancelled = HashSet<String>()

    override fun checkForNewARExperience(endpoint: String?, version: String?) {
        val url = endpoint.orEmpty()
        listener.arExperienceIsAvailableForPrefetchCheckComplete(this, url, url.isNotBlank(), version)
    }

    override fun prefetchARExperienceAssets(arExperienceURL: String, userInfo: Any?) {
        cancelled.remove(arExperienceURL)
        listener.arExperienceDidUpdateDownloadProgress(this, arExperienceURL, ExperienceDownloadInfo(1f), userInfo)
        if (arExperienceURL !in cancelled) {
            listener.arExperienceDidFinishPrefetching(this, arExperienceURL, MarqueeAsset(listOf(ExperienceMode.BACK_PLACE)), userInfo)
        }
    }

    override fun cancelARExperienceAssetPrefetch(arExperienceURL: String) {
        cancelled.add(arExperienceURL)
    }

    /** Starts the engine's services and gives the AR screen's intent (its extras are the screen's keys). */
    override fun prepareARExperienceIntent(arExperienceURL: String, mode: ExperienceMode, context: Context): Intent {
        ServiceLocatorProvider.start(context)
        return Intent().setClassName(context, "com.mellabex.arsdk.ui.ArActivity")
            .putExtra(EXTRA_EXPERIENCE_URL, arExperienceURL)
            .putExtra(EXTRA_EXPERIENCE_ID, Uri.parse(arExperienceURL).lastPathSegment ?: arExperienceURL)
            .putExtra(EXTRA_EXPERIENCE_MODE, mode)
    }

    companion object {
        const val EXTRA_EXPERIENCE_URL = "com.mellabex.arsdk.ui.ArActivity.EXPERIENCE_URL"
        const val EXTRA_EXPERIENCE_ID = "com.mellabex.arsdk.ui.ArActivity.EXPERIENCE_ID"
        const val EXTRA_EXPERIENCE_MODE = "com.mellabex.arsdk.ui.ArActivity.EXPERIENCE_MODE"
    }
}
