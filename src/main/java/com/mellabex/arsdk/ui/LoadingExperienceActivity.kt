/*
 * Checks whether the AR experience at the endpoint passed in the intent can be prefetched,
 * prefetches its assets, then opens it. Control runs from onStart through the provider's check and
 * the listener's callbacks into launchExperience. The listener keeps the URL being fetched in
 * experienceURL and the finished result in prefetchResult, which onResume also reads in case
 * prefetching ended while the activity was not active. After launchExperience has run,
 * readyToLaunch makes the next onResume finish the activity. A failure shows an error dialog and
 * sets a cancelled result.
 */
package com.mellabex.arsdk.ui

import android.app.Activity
import android.content.Intent
import com.mellabex.arsdk.R
import com.mellabex.arsdk.__.BaseActivity
import com.mellabex.arsdk.api.ARExperienceProvider
import com.mellabex.arsdk.api.ExperienceDownloadInfo
import com.mellabex.arsdk.api.MarqueeAsset
import com.mellabex.arsdk.api.RYOTARExperienceProvider
import com.mellabex.arsdk.api.RYOTARExperienceProviderListener

/** Shows the loading experience */
class LoadingExperienceActivity : BaseActivity() {

  /**
   * Set by launchExperience; once true, coming back to this activity finishes it instead of
   * launching again.
   */
  private var readyToLaunch = false
  /**
   * Experience URL and its marquee asset from a finished prefetch; null until one finishes.
   */
  private var prefetchResult: Pair<String, MarqueeAsset?>? = null
  /**
   * URL whose assets are being prefetched, used to filter progress updates and to cancel in
   * onStop; null when nothing is in flight.
   */
  private var experienceURL: String? = null

  /**
   * Lazy so the provider is built on first use, after listener (declared below) has been
   * initialized, since property initializers run in declaration order.
   */
  private val arExperienceProvider by lazy {
    ARExperienceProvider(this, listener)
  }

  private val listener: RYOTARExperienceProviderListener = object : RYOTARExperienceProviderListener {
    override fun arExperienceIsAvailableForPrefetchCheckComplete(provider: RYOTARExperienceProvider,
                                                                 arExperienceURL: String,
                                                                 availableForPrefetch: Boolean,
                                                                 userInfo: Any?) {
      if (!availableForPrefetch) {
        println("No valid experiences fetched.")
        val errorMessage = getString(R.string.oath__general_experience_download_error)
        val buttonMessage = getString(R.string.oath__dialog_okay)
        showErrorDialog(errorMessage, buttonMessage)
        setResult(Activity.RESULT_CANCELED, Intent())
      } else {
        experienceURL = arExperienceURL
        arExperienceProvider.prefetchARExperienceAssets(arExperienceURL, userInfo)
      }
    }

    override fun arExperienceDidFinishPrefetching(provider: RYOTARExperienceProvider,
                                                  arExperienceURL: String,
                                                  marqueeAsset: MarqueeAsset?, userInfo: Any?) {
      prefetchResult = Pair(arExperienceURL, marqueeAsset)
      // Cleared so onStop no longer tries to cancel a prefetch that has already finished.
      experienceURL = null

      // When not active, the stored result is launched from onResume instead.
      if (isActive) {
        launchExperience()
      }
    }

    override fun arExperienceDidReturnError(provider: RYOTARExperienceProvider,
                                            arExperienceURL: String, exception: Throwable,
                                            userInfo: Any?) {
      println("arExperienceDidReturnError ${exception.localizedMessage}")
      val errorMessage = getString(R.string.oath__general_experience_download_error)
      val buttonMessage = getString(R.string.oath__dialog_okay)
      showErrorDialog(errorMessage, buttonMessage)
      val intent = Intent()
      intent.putExtra(ERROR, exception.message)
      setResult(Activity.RESULT_CANCELED, intent)
    }

    override fun arExperienceDidUpdateDownloadProgress(provider: RYOTARExperienceProvider,
                                                       arExperienceURL: String,
                                                       downloadInfo: ExperienceDownloadInfo,
                                                       userInfo: Any?) {
      // Progress for any URL other than the one being prefetched here is ignored.
      if (experienceURL == arExperienceURL) {
        updateDownloadProgress(downloadInfo.currentProgress)
      }
    }
  }

  override fun onResume() {
    super.onResume()

    if (readyToLaunch) {
      finish()
      closeAfterLaunch()
    } else {
      if (prefetchResult != null) {
        launchExperience()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    experienceURL = null
    // OFVERSION is optional; without it the one-argument check is used.
    if (intent.hasExtra(OFVERSION)) {
      arExperienceProvider
          .checkForNewARExperience(intent.getStringExtra(ENDPOINT), intent.getStringExtra(OFVERSION))
    } else {
      arExperienceProvider.checkForNewARExperience(intent.getStringExtra(ENDPOINT))
    }
  }

  override fun onStop() {
    experienceURL?.let { arExperienceProvider.cancelARExperienceAssetPrefetch(it) }
    super.onStop()
  }

  fun launchExperience() {
    // Set before either early return below, so the next onResume finishes the activity whichever
    // way this method returns.
    readyToLaunch = true
    val (experienceUrl, marquee) = prefetchResult ?: return
    // Uses the first supported mode; a null marquee or an empty mode list returns without opening
    // anything.
    val mode = marquee?.supportedModes?.firstOrNull() ?: return
    openExperience(arExperienceProvider.prepareARExperienceIntent(experienceUrl, mode, this))
  }

  companion object {
    private const val ERROR = "com.mellabex.arsdk.ui.LoadingExperienceActivity.ERROR"
    private const val ENDPOINT = "com.mellabex.arsdk.ui.LoadingExperienceActivity.ENDPOINT"
    private const val OFVERSION = "com.mellabex.arsdk.ui.LoadingExperienceActivity.OFVERSION"
  }
}
