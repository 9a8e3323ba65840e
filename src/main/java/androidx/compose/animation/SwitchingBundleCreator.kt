/*
 * Puts four interfaces on one object: a bundle creator chosen by variant, an overshoot
 * interpolator, a component registrar processor and a task continuation, plus static helpers. Only
 * fromBundle reads variant: 2 takes the LiveConfiguration path and any other value takes the
 * TrackSelectionOverride path. No state beyond variant is kept.
 */
package androidx.compose.animation

import android.os.Bundle
import android.os.RemoteException
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides
import com.google.android.gms.internal.ads.zzcbn
import com.google.android.gms.internal.measurement.zzjj
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.messaging.FcmBroadcastProcessor
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

class SwitchingBundleCreator(val variant: Int) : Interpolator, Bundleable.Creator<Bundleable>,
    ComponentRegistrarProcessor, Continuation<Any?, Any?> {
    override fun fromBundle(bundle: Bundle): Bundleable {
        return when(variant) {
            2 -> MediaItem.LiveConfiguration.a(bundle)
            else -> TrackSelectionOverrides.TrackSelectionOverride.a(bundle)
        }
    }

    override fun getInterpolation(v: Float): Float {
        // The easing is looked up by name on every call.
        return Easing.getInterpolator("overshoot").get(v.toDouble()).toFloat()
    }

    override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> {
        // Returns the registrar's components as they are, with no filtering or wrapping.
        return registrar.components
    }

    override fun then(task: Task<Any?>): Any? {
        return FcmBroadcastProcessor.c(task)
    }

    companion object {
        @JvmStatic
        fun combineFloatHash(value: Float, previous: Int, multiplier: Int): Int {
            // A Float's hashCode is its raw bit pattern, so 1.0f contributes 1065353216, not 1.
            // After previous is added, the product may wrap.
            return (value.hashCode() + previous) * multiplier
        }

        @JvmStatic
        fun addEncodedSize(value: Int, first: Int, second: Int, third: Int): Int {
            return zzjj.zzA(value) + first + second + third
        }

        @JvmStatic
        fun logAndCreateRemoteException(message: String, error: Throwable): RemoteException {
            zzcbn.zzh(message, error)
            // The returned RemoteException is built with no message or cause. The message and
            // error are passed only to zzcbn.zzh.
            return RemoteException()
        }

        @JvmStatic
        fun addAlgorithmAndAppendOid(
            provider: ConfigurableProvider,
            key: String,
            className: String,
            prefix: String,
            identifier: ASN1ObjectIdentifier
        ): String {
            provider.addAlgorithm(key, className)
            // Registers first, then returns prefix followed by the identifier's dotted form, so
            // prefix "Alg." with identifier 1.2.3 gives "Alg.1.2.3".
            return StringBuilder(prefix).append(identifier).toString()
        }

        @JvmStatic
        fun equalsConcatenation(first: String, second: String, candidate: String?): Boolean {
            // == on a nullable String is null-safe, so a null candidate yields false rather than
            // throwing.
            return candidate == first + second
        }
    }
}
