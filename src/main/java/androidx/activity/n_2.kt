/*
 * Runs one deferred task on b, picking the branch from a: values 0 through 9 each select a task,
 * and any other value falls to the dialog branch at the end. Branches cast b to the type they
 * expect, so a b of another type throws ClassCastException. Most branches hand b to one call. The
 * content-capture branch is the longest: it compares the current semantics tree with the snapshot
 * kept from the previous run, then replaces that snapshot. Both fields are fixed at construction,
 * so one instance always repeats the same task.
 */
package androidx.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatDelegate
import androidx.collection.IntObjectMap
import androidx.collection.MutableIntObjectMap
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.SemanticsNodeCopy
import androidx.compose.ui.platform.SemanticsNodeWithAdjustedBounds
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.app.AppLocalesStorageHelper
import com.iab.omid.library.verizonmedia.adsession.media.Position
import com.iab.omid.library.verizonmedia.adsession.media.VastProperties
import com.quatador.mobile.platform.phoenix.core.PhoenixV1MigrationManager
import com.quatador.mobile.privacy.LegalLinksResponse
import com.quatador.mobile.privacy.PrivacyLog
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.verizon.ads.Logger
import com.verizon.ads.VideoPlayer
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.verizon.ads.videoplayer.VerizonVideoPlayer
import com.yahoo.mobile.client.android.abu.common.account.AccountInfoMonitor
import com.yahoo.mobile.client.android.abu.common.account.RevokeClickListener
import io.embrace.android.embracesdk.internal.envelope.resource.DeviceImpl
import io.embrace.android.embracesdk.internal.logging.EmbLogger
import io.embrace.android.embracesdk.internal.logging.InternalErrorType
import java.util.HashSet
import java.util.Locale
import org.json.JSONException
import org.prebid.mobile.LogUtil
import org.prebid.mobile.rendering.mraid.methods.MraidStorePicture

/** Runs one of several deferred tasks on [b], chosen by [a]. */
public class n_2(@JvmField public val b: Any, @JvmField public val a: Int) : Runnable {
  override fun run() {
    val target = b
    // A value outside 0 through 9 reaches the else branch, which treats b as MraidStorePicture.
    when (a) {
      0 -> { target as ComponentDialog
        ComponentDialog.a(target) }

      1 -> { target as RippleHostView
        RippleHostView.a(target) }

      2 ->  { target as AndroidContentCaptureManager
        // When capture is disabled the whole branch is skipped, and n, o and p keep their old
        // values.
        if (target.isEnabled) {
            val androidComposeView: AndroidComposeView = target.a
            // Layout is forced first so that the semantics tree read below reflects the latest
            // measure and layout pass.
            androidComposeView.measureAndLayout()
            // d and b both get the root node and o, the snapshot left by the previous run, before
            // o is replaced at the end of this branch.
            target.d(androidComposeView.semanticsOwner.unmergedRootSemanticsNode, target.o)
            target.b(androidComposeView.semanticsOwner.unmergedRootSemanticsNode, target.o)
            val currentSemanticsNodes: IntObjectMap<*> = target.currentSemanticsNodes
            val vector = currentSemanticsNodes.keys
            val objectVector = currentSemanticsNodes.metadata
            // size is the index of the last metadata word. A metadata array of 3 words gives size
            // 1, and an array shorter than 2 makes size negative, so the walk is skipped.
            val size = objectVector.size - 2
            val semanticsNodeCopies: MutableIntObjectMap<SemanticsNodeCopy> = target.n
            // Walk the occupied slots of the map, one 8-slot metadata group at a time
            if (size >= 0) {
                var i = 0
                while (true) {
                    var l = objectVector[i]
                    // A group for which this mask test yields the mask itself is skipped whole;
                    // otherwise its bytes are read one by one.
                    if (l.inv() shl 7 and l and -9187201950435737472L != -9187201950435737472L) {
                        // forEach is 8 for every group before the last and 7 for the last. With
                        // size 1, i = 0 gives (0 - 1).inv() = 0, which shifts to 0, so 8; i = 1
                        // gives (0).inv() = -1, which shifts to 1, so 7.
                        val forEach = 8 - (i - size).inv().ushr(31)
                        for (index in 0 until forEach) {
                            // The low byte describes the current slot, and a byte below 128 marks
                            // it as occupied; the shift at the end of the loop moves the next
                            // slot's byte down.
                            if (l and 255L < 128L) {
                                // The slot index is the group times 8 plus the position, so group
                                // 2, position 5 reads key index 21.
                                val id = vector[(i shl 3) + index]
                                val semanticsNodeCopy = semanticsNodeCopies[id]
                                // Each occupied id must have a node in currentSemanticsNodes. A
                                // missing one throws what l_2.e returns and ends the run before
                                // the snapshot is rebuilt.
                                val semanticsNode = (currentSemanticsNodes[id] as SemanticsNodeWithAdjustedBounds?)?.semanticsNode
                                    ?: throw androidx.compose.animation.l_2.e("no value for specified key")
                                // An id with no copy in n was absent from the previous snapshot,
                                // so its first text goes to c with no comparison; a node with no
                                // Text entry produces no call.
                                if (semanticsNodeCopy == null) {
                                    for (key in semanticsNode.unmergedConfig) {
                                        if (key.key == SemanticsProperties.Text) {
                                            val getOrNull = semanticsNode.unmergedConfig.getOrNull(SemanticsProperties.Text)
                                            // An empty Text list makes firstOrNull null, and the
                                            // template turns that into the string null.
                                            target.c(semanticsNode.id, "${getOrNull?.firstOrNull()}")
                                        }
                                    }
                                } else {
                                    // For a node seen before, c is called only when the first text
                                    // differs between the stored copy and the current node, so
                                    // unchanged text produces no call.
                                    for ((key2, _) in semanticsNode.unmergedConfig) {
                                        if (key2 == SemanticsProperties.Text) {
                                            val firstOrNull = semanticsNodeCopy.unmergedConfig.getOrNull(SemanticsProperties.Text)?.firstOrNull()
                                            val firstOrNull2 = semanticsNode.unmergedConfig.getOrNull(SemanticsProperties.Text)?.firstOrNull()
                                            // A copy without Text gives null here, so text that
                                            // appears on a known node also counts as a change.
                                            if (firstOrNull != firstOrNull2) {
                                                target.c(semanticsNode.id, "$firstOrNull2")
                                            }
                                        }
                                    }
                                }
                            }
                            l = l shr 8
                        }
                        if (forEach != 8) break
                    }
                    // This break is reached when the mask test skipped the last group, because the
                    // break above runs only after that group is scanned.
                    if (i == size) break
                    i++
                }
            }
            // The snapshot is cleared only after the comparison above. Clearing it first would
            // make every node look new and report all of its text again.
            semanticsNodeCopies.clear()
            val currentSemanticsNodes2: IntObjectMap<*> = target.currentSemanticsNodes
            val vector2 = currentSemanticsNodes2.keys
            val vector3 = currentSemanticsNodes2.values
            val objectVector2 = currentSemanticsNodes2.metadata
            val size2 = objectVector2.size - 2
            // Snapshot every occupied slot of the map
            if (size2 >= 0) {
                var i2 = 0
                while (true) {
                    var l2 = objectVector2[i2]
                    // This is the same slot walk as above, now copying each occupied slot's value
                    // instead of comparing it.
                    if (l2.inv() shl 7 and l2 and -9187201950435737472L != -9187201950435737472L) {
                        val forEach2 = 8 - (i2 - size2).inv().ushr(31)
                        for (index2 in 0 until forEach2) {
                            if (l2 and 255L < 128L) {
                                val index3 = (i2 shl 3) + index2
                                // Key and value share a slot index, so index3 picks both; each
                                // copy also receives the whole current node map.
                                semanticsNodeCopies.set(vector2[index3], SemanticsNodeCopy((vector3[index3] as SemanticsNodeWithAdjustedBounds).semanticsNode, target.currentSemanticsNodes))
                            }
                            l2 = l2 shr 8
                        }
                        if (forEach2 != 8) break
                    }
                    if (i2 == size2) break
                    i2++
                }
            }
            // o becomes the root copy that d and b receive on the next run.
            target.o = SemanticsNodeCopy(androidComposeView.semanticsOwner.unmergedRootSemanticsNode, target.currentSemanticsNodes)
            // p is cleared last, after n and o hold the new snapshot.
            target.p = false
        }}

      // Locale sync runs only on API 33 and later, but f is set to true below on every API level.
      3 ->  { if (Build.VERSION.SDK_INT >= 33) {
            AppCompatDelegate.a
            val context: Context = target as Context
            val componentName =
                ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
            // 1 is PackageManager's enabled state. Once the holder service is enabled this block
            // is skipped, so stored locales are copied only while it is not enabled.
            if (context.packageManager.getComponentEnabledSetting(componentName) != 1) {
                // Stored locales are applied only when the app has no locales set yet, so an
                // existing choice is not overwritten here.
                if (AppCompatDelegate.getApplicationLocales().isEmpty) {
                    val requestedLocales = AppLocalesStorageHelper.readLocales(context)
                    val systemService = context.getSystemService("locale")
                    // The locale system service can be null; then nothing is applied, but the
                    // component is still enabled below.
                    if (systemService != null) {
                        AppCompatDelegate.b_2.b(systemService, AppCompatDelegate.a_2.a(requestedLocales))
                    }
                }
                // Enabling the component with DONT_KILL_APP (flag 1) makes the check above skip
                // this work on later runs, and the app is not restarted.
                context.packageManager.setComponentEnabledSetting(componentName, 1, 1)
            }}
            AppCompatDelegate.f = true}

      4 -> {
        target as VerizonVideoPlayer
        val hashSet = target.b as HashSet<*>
        val iterator: Iterator<*> = hashSet.iterator()
        // Every listener in b gets onPlay with this player. A null entry throws
        // NullPointerException at the !! and the listeners after it are not called.
        while (iterator.hasNext()) {
            val vpListener: VideoPlayer.VideoPlayerListener? = iterator.next() as VideoPlayer.VideoPlayerListener?
            vpListener!!.onPlay(target)
        }
    }

    5 -> { target as PhoenixV1MigrationManager.MigrationCallback
      // The callback receives only onError with the fixed code -21.
      target.onError(-21) }

    6 ->  { target as PrivacySession.Request
      try {
          val legalLinksResponse: LegalLinksResponse? = PrivacyManager.Companion.fetchLegalLinks(target.context, target.privacyAccount)
          // A null result is reported as a JSONException failure rather than as a success.
          if (legalLinksResponse == null) {
              // callback is nullable, and with no callback the outcome is dropped without any
              // notice.
              target.callback?.failure(JSONException("Response is null"))
          } else {
              val response = PrivacySession.Response.Companion.buildLegalLinksResponse(legalLinksResponse)
              // success runs inside the try, so an Exception thrown from it is logged and then
              // also reported through failure.
              target.callback?.success(response)
          }
      } catch (e: Exception) {
          // Any Exception from the fetch or the response building is logged under this event name
          // before failure is called.
          PrivacyLog.Companion.with().logException(target.context, "privacy_prepare_do_not_sell_link_failure", e)
          target.callback?.failure(e)
      }}

    7 ->  { target as VerizonNativeVideoComponent
      val logger: Logger = VerizonNativeVideoComponent.C
      // With s null, no OMSDK event is fired and nothing is logged.
      if (target.s != null) {
        try {
          // Not skippable, no autoplay, standalone position.
          val vastProperties : VastProperties =
            VastProperties.createVastPropertiesForNonSkippableMedia(
              false, Position.STANDALONE)
          target.s.loaded(vastProperties)
          logger.d("Fired OMSDK loaded event.")
        } catch (t : Throwable) {
          // Any Throwable from OMSDK is logged here, so it does not escape run.
          logger.e("Error recording load event with OMSDK.",t)
        }
      }}

    8 -> { target as AccountInfoMonitor
      AccountInfoMonitor.runPostedTask(target) }

    9  -> {
        target as DeviceImpl
        // A resolution already cached in b is reused, so the display is read only while that cache
        // is null.
        var screenResolution: String? = target.b.screenResolution

        if (screenResolution != null) {
            target.setScreenResolution(screenResolution)
        } else {
            val manager = target.a

            screenResolution = "" 
            try {
                // If a is null, d is null too and getMetrics is skipped, so the untouched metrics
                // format as 0x0.
                val d = manager?.defaultDisplay
                val metrics = DisplayMetrics()
                d?.getMetrics(metrics)

                // Formatting with Locale.US keeps ASCII digits whatever the device locale; a 1080
                // by 2400 display gives 1080x2400.
                screenResolution = String.format(
                    Locale.US, "%dx%d", metrics.widthPixels,
                    metrics.heightPixels
                )
            } catch (ex: Exception) {
                // On an exception screenResolution keeps the value it had before the try, and that
                // value is still stored below.
                val logger: EmbLogger = target.e
                logger.logWarning("Could not determine screen resolution", ex)
                logger.trackInternalError(InternalErrorType.SCREEN_RES_CAPTURE_FAIL, ex)
            }

            target.setScreenResolution(screenResolution)
            // The value is read back through target's getter and cached in b, so later runs can
            // take the first branch above.
            target.b.screenResolution = target.screenResolution
        }
        }

    else ->  {
      target as MraidStorePicture
      val activity = target.d
      // The dialog is built even when it cannot be shown; only the show call depends on the
      // activity check below.
      AlertDialog.Builder(activity).apply {
          setTitle("Save image?")
          setMessage("Would you like to save this image? ${target.c}")
          // The positive button hands target and 1 to RevokeClickListener; the negative button has
          // no listener and only dismisses the dialog.
          setPositiveButton(android.R.string.yes, RevokeClickListener(target, 1))
          setNegativeButton(android.R.string.no, null)
      }.create().apply {
          // show runs only for an Activity that is not finishing; any other context logs an error
          // instead.
          if (activity is Activity && !activity.isFinishing) {
              show()
          } else {
              LogUtil.error("MraidStorePicture", "Context is not activity or activity is finishing, can not show expand dialog")
          }
      }
    }
    }
  }
}
