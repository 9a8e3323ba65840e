/*
 * Adapts one delegate object to four callback interfaces; each method casts delegate to the type
 * it needs and forwards the call. An instance works in one role only: just the method matching the
 * delegate's actual type can run, and any other throws ClassCastException. onSuccess differs from
 * the rest by handling a FIDO2 registration response itself instead of forwarding it.
 */
package com.google.android.exoplayer2.trackselection

import android.content.ActivityNotFoundException
import android.content.IntentSender
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.fido.fido2.Fido2PendingIntent
import com.google.android.gms.tasks.OnSuccessListener
import com.quatador.mobile.platform.phoenix.core.GlobalUtils
import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger
import com.yahoo.android.comments.internal.fragment.HeadlessLoginFragment
import io.opentelemetry.internal.shaded.jctools.queues.MessagePassingQueue

public class CallbackAdapter(
    val delegate: Any?
) : TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    OnSuccessListener<Any?>,
    ActivityResultCallback<Any?>,
    MessagePassingQueue.Consumer<Any?> {

    /**
     * The delegate must be a java.util.function.Consumer; the element is passed through unchanged.
     */
    override fun accept(element: Any?) {
        @Suppress("UNCHECKED_CAST")
        (delegate as java.util.function.Consumer<Any?>).accept(element)
    }

    override fun onActivityResult(result: Any?) {
        HeadlessLoginFragment.handleActivityResult(delegate as HeadlessLoginFragment, result as ActivityResult)
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(delegate as RandomTrackSelection.Factory, definition)
    }

    override fun onSuccess(result: Any?) {
        // The result must be a Fido2PendingIntent, and the delegate must be the activity that
        // launches it.
        val pendingIntent = result as Fido2PendingIntent
        val activity = delegate as AppCompatActivity
        if (pendingIntent.hasPendingIntent()) {
            try {
                // Both launch failures below are logged under the same error event with the
                // exception message, and neither is rethrown.
                pendingIntent.launchPendingIntent(activity, 3438)
            } catch (e: IntentSender.SendIntentException) {
                AnalyticsLogger.getInstance()
                AnalyticsLogger.logErrorEvent("phnx_fido_register_launch_intent_error", e.message)
            } catch (e: ActivityNotFoundException) {
                AnalyticsLogger.getInstance()
                AnalyticsLogger.logErrorEvent("phnx_fido_register_launch_intent_error", e.message)
            }
        } else {
            GlobalUtils.Log.e("FidoCredentialProvider", "Bad Response from GMS Task Callback, should never happen")
        }
    }
}
