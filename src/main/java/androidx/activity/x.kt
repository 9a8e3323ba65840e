/*
 * Runs one deferred task on b, picking the branch from a: values 0 through 9 each select a task,
 * and any other value treats b as EmbraceAnrService and starts its monitoring thread. Each branch
 * casts b to the type it handles, so a mismatched b throws ClassCastException. Several branches
 * report an event to listeners or callbacks held by b. The OMSDK branch logs failures instead of
 * propagating them.
 */
package androidx.activity

import android.util.Log
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.QueryInterceptorStatement
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaSessionCallback
import com.google.android.material.search.SearchBar
import com.iab.omid.library.verizonmedia.adsession.media.MediaEvents
import com.verizon.ads.Logger
import com.verizon.ads.VideoPlayer
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.verizon.ads.videoplayer.VerizonVideoPlayer
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.view.authwebview.AuthenticatedWebViewActivity
import com.yahoo.mobile.client.android.newsabu.ads.vads.VerizonAdsManager
import com.yahoo.mobile.client.android.newsabu.ads.vads.`VerizonAdsManager$getInlineAdFactory$1`
import io.embrace.android.embracesdk.internal.anr.EmbraceAnrService
import java.util.HashSet

/** Runs one of several deferred tasks on [b], chosen by [a]. */
public class x(@JvmField public val b: Any, @JvmField public val a: Int) : Runnable {
  override fun run() {
    val target = b
    when (a) {
      0 -> {
        target as FullyDrawnReporter
        // The check and the report run under the lock on c, so other code that also locks c sees
        // them as one step.
        synchronized(target.c) {
          // e is cleared whether or not the report fires.
          target.e = false
          // The report happens only when d is zero and f is false, and b runs before
          // fullyDrawnReported.
          if (target.d == 0 && !target.f) {
            target.b.invoke()
            target.fullyDrawnReported()
          }
        }
      }

      1 -> { target as DefaultSpecialEffectsController.TransitionEffect
        // Level 2 is Log.VERBOSE, so the message appears only when verbose FragmentManager logging
        // is on.
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Transition for all operations has completed")
        }
        // Each entry of c must be a b_2; completeEffect receives this effect for every operation
        // in c.
        for (pair in target.c) {
            val operationInfo: DefaultSpecialEffectsController.b_2 = pair as DefaultSpecialEffectsController.b_2
            operationInfo.operation.completeEffect(target)
        }}

      2 ->  { ProcessLifecycleOwner.Companion
        val processLifecycleOwner = target as ProcessLifecycleOwner
        // Pause is dispatched before stop so the lifecycle order holds; each call decides for
        // itself whether anything is dispatched.
        processLifecycleOwner.dispatchPauseIfNeeded()
        processLifecycleOwner.dispatchStopIfNeeded()}

      3 -> { target as QueryInterceptorStatement
        target.d.onQuery(target.b,target.e) }

      4 -> { WindowAreaControllerImpl.Companion
        target as WindowAreaSessionCallback
        // The session always ends with this IllegalArgumentException.
        target.onSessionEnded(IllegalArgumentException("Invalid WindowAreaInfo token")) }

      5 -> {
        target as VerizonVideoPlayer
        val hashSet = target.b as HashSet<*>
        val iterator: Iterator<*> = hashSet.iterator()
        // Every listener gets onClick with this player. A null entry throws NullPointerException
        // and the rest are not called.
        while (iterator.hasNext()) {
            val vpListener: VideoPlayer.VideoPlayerListener? = iterator.next() as VideoPlayer.VideoPlayerListener?
            vpListener!!.onClick(target)
        }
        }

      6 -> { target as SearchBar
        SearchBar.b(target) }

      7 -> { val logger: Logger = VerizonNativeVideoComponent.C
              val mediaEvents: MediaEvents? = (target as VerizonNativeVideoComponent).r
              // Without r no midpoint event is fired; a Throwable from midpoint is logged and not
              // rethrown.
              if (mediaEvents != null) {
                try {
                  mediaEvents.midpoint()
                  logger.d("Fired OMSDK midpoint event.")
                } catch (t: Throwable) {
                  logger.e("Error occurred firing OMSDK midpoint event.",t)
                }
              }
            }

      8 -> { target as AuthenticatedWebViewActivity
        // The web view is loaded and shown before the screen event is tracked, with null for both
        // extra arguments.
        AuthenticatedWebViewActivity.`access$loadAndShowWebView`(target)
        target.trackEvent(ArticleTrackingUtils.FlurryEvents.AUTH_WEB_VIEW_SCREEN, null, null)}

      9 -> { target as VerizonAdsManager.InlineAdLoadedListener
        `VerizonAdsManager$getInlineAdFactory$1`.postInlineAdError(target) }

      else -> { target as EmbraceAnrService
        target.h.startMonitoringThread() }
    }
  }
}
