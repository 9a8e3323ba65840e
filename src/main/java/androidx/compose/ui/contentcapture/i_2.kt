/*
 * Runs one of several unrelated callbacks, chosen by the integer tag a, and casts the untyped
 * fields b and c to the types that branch expects. The caller must pair each tag with matching
 * objects, since the casts are unchecked until run executes. Tag 0 forwards to the content-capture
 * manager, tag 1 finishes a privacy-settings load and opens a link, tag 2 reports a tap on a video
 * component, and tag 3 runs an action through an adapter. Every other tag completes a Prebid
 * initialization notice and resets the notifier's shared state.
 */
package androidx.compose.ui.contentcapture

import android.util.LongSparseArray
import android.view.View

import androidx.browser.customtabs.CustomTabsIntent

import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.verizon.ads.verizonnativecontroller.VerizonNativeVideoComponent
import com.yahoo.canvass.stream.ui.view.adapter.SafeCanvassAdapter

import org.prebid.mobile.LogUtil
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.api.exceptions.InitError
import org.prebid.mobile.rendering.sdk.InitializationNotifier

class i_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val a: Int
) : Runnable {

    /**
     * Fixes the tag at 3, so run() hands the lambda to runSafely on the adapter.
     */
    constructor(adapter: SafeCanvassAdapter, action: () -> Unit) : this(adapter, action, 3)

    // a selects the callback; b is its receiver and c its argument.
    override fun run() {
        // A tag paired with the wrong objects fails with ClassCastException only when run()
        // executes, not at construction.
        when (a) {
            0 -> AndroidContentCaptureManager.a_2.a(
                b as AndroidContentCaptureManager,
                c as LongSparseArray<*>
            )

            1 -> {
                val settingsFragment = b as PrivacySettingsFragment
                val resolvedUri = c as PrivacySession.Response
                // Loader, list and error dialog are restored before the launch is tried, so the
                // screen is usable whether or not the link opens.
                settingsFragment.binding.privacySettingsLoader.visibility = View.GONE
                settingsFragment.binding.privacySettingsListView.isEnabled = true
                settingsFragment.dismissErrorDialog()

                try {
                    CustomTabsIntent.Builder().build().launchUrl(
                        settingsFragment.requireActivity(),
                        resolvedUri.uri
                    )
                    // The flag is set only after a successful launch and only when the session id
                    // is neither null nor empty.
                    if (!resolvedUri.sessionId.isNullOrEmpty()) {
                        settingsFragment.privacySettingsViewModel.setShouldFetchTrapOnLinkDismiss(true)
                    }
                } catch (e: Exception) {
                    // Any exception from building or launching the tab is caught here, and another
                    // runnable built from the fragment with tag 2 is posted to the UI thread.
                    settingsFragment.requireActivity().runOnUiThread(
                        androidx.compose.ui.platform.i_2(settingsFragment, 2)
                    )
                }
            }

            2 -> (b as VerizonNativeVideoComponent).onEvent(
                (c as View).context,
                "tap",
                null
            )

            3 -> (b as SafeCanvassAdapter).runSafely(c as () -> Unit)

            else -> (b as InitializationNotifier).let { notifier ->
                val initError = c as String?
                if (initError == null) {
                    LogUtil.debug("InitializationNotifier", "Prebid SDK 2.2.1 initialized")
                    // The listener is called only when present; the state reset below still runs
                    // when it is null.
                    if (notifier.a != null) {
                        notifier.a.onInitializationComplete(InitializationStatus.SUCCEEDED)
                        notifier.a.onSdkInit()
                    }
                } else {
                    LogUtil.error("InitializationNotifier", initError)
                    if (notifier.a != null) {
                        // The error text is stored on the warning status before the status reaches
                        // the listener, followed by a separate failure callback.
                        val status = InitializationStatus.SERVER_STATUS_WARNING
                        status.description = initError
                        notifier.a.onInitializationComplete(status)
                        notifier.a.onSdkFailedToInit(InitError(initError))
                    }
                }
                // Runs on both paths: the static flags become true and false, and the listener is
                // cleared so later runs through this notifier call nothing.
                InitializationNotifier.b = true
                InitializationNotifier.c = false
                notifier.a = null
            }
        }
    }
}
