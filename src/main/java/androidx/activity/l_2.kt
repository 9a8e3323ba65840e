/*
 * Runnable that stores a target and one argument, then casts both by kind and makes a single call,
 * so a two-value callback can be posted as a plain task. Kinds 0 to 5 map to fixed calls, and any
 * other kind treats target as a Location consumer. A kind whose stored types do not match throws
 * ClassCastException when run. Four private helpers hold the longer cases. Only the partner
 * manager setup takes a lock.
 */
package androidx.activity

import android.content.Context
import android.content.Intent
import android.location.Location

import androidx.core.util.Consumer
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation

import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.YSNSnoopyEnvironment
import com.quatador.mobile.analytics.partner.PartnerManager
import com.quatador.mobile.platform.phoenix.core.MultiFactorAuthActivity
import com.yahoo.mobile.client.share.logging.Log

import io.opentelemetry.exporter.internal.otlp.metrics.LowAllocationMetricsRequestMarshaler
import io.opentelemetry.exporter.otlp.http.metrics.OtlpHttpMetricExporter

private fun initPartnerManager(snoopy: YSNSnoopyEnvironment, context: Context) {
    // Holds the companion's monitor for the whole step, so two calls through here run one after
    // the other.
    synchronized(YSNSnoopyEnvironment.Companion) {
        val logLevel = snoopy.logLevel
        try {
            YSNSnoopyEnvironment.partnerManager = PartnerManager.getInstance(context, Config.LogLevel.ysnLogLevelToLogLevel(logLevel))
        } catch (e: Exception) {
            // On failure partnerManager keeps whatever value it had before, and the global
            // parameters are still set afterwards.
            Log.e("\$NPYEnvironment", "Error while initializing the Partner Manager. Default to no partner.")
        }
        snoopy.setPartnerSDKGlobalParameters()
    }
}

private fun finishWithResult(activity: MultiFactorAuthActivity, intent: Intent) {
    activity.setResultAndFinish(5001, intent)
}

private fun invokeViolationCallback2(policy: FragmentStrictMode.Policy, violation: Violation) {
    policy.listener.onViolation(violation)
}

// Resets the marshaler and hands it back to the exporter for reuse.
private fun recycleMarshaler(exporter: OtlpHttpMetricExporter, marshaler: LowAllocationMetricsRequestMarshaler) {
    // Resetting first means the marshaler is added back already cleared of the previous request's
    // data.
    marshaler.reset()
    exporter.a.add(marshaler)
}

class l_2(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ComponentActivity).addObserverForBackInvoker(argument as OnBackPressedDispatcher)
            1 -> AudioRendererEventListener.EventDispatcher.e(
                target as AudioRendererEventListener.EventDispatcher,
                argument as DecoderCounters
            )
            2 -> initPartnerManager(target as YSNSnoopyEnvironment, argument as Context)
            3 -> finishWithResult(
                target as MultiFactorAuthActivity,
                argument as Intent
            )
            4 -> invokeViolationCallback2(target as FragmentStrictMode.Policy, argument as Violation)
            5 -> recycleMarshaler(
                target as OtlpHttpMetricExporter,
                argument as LowAllocationMetricsRequestMarshaler
            )
            else -> (target as Consumer<Location>).accept(argument as Location)
        }
    }

}
