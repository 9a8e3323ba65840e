/*
 * Combines an interpolator, a bundle creator and a demand-link function with a set of static
 * one-line helpers. invoke appends each user's idSet from thisExtent to demands in list order.
 * getInterpolation applies the "accelerate" easing, and fromBundle delegates to Format. The
 * helpers share no state and take everything they need as arguments.
 */
package androidx.compose.animation

import android.os.Bundle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import behaviorgraph.Demandable
import behaviorgraph.DemandableLinks
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.Format
import com.google.android.gms.internal.ads.zzez
import com.quatador.mobile.ads.yahooaxidmanager.LiveRampExtent
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

public class IdSetDemandLinks
  : Interpolator,
  Bundleable.Creator<Bundleable>,
  DemandableLinks<LiveRampExtent> {
    override operator fun invoke(thisExtent: LiveRampExtent, demands: MutableList<Demandable?>) {
        // map is used only for its side effect, and the list of add results it builds is
        // discarded. An empty users list leaves demands unchanged, and nothing checks for
        // duplicates, so two calls add every idSet twice.
        thisExtent.users.value.map { demands.add(it.idSet) }
    }
    override fun getInterpolation(v: Float): Float {
        // Easing.getInterpolator is called with the name on every call. The input is widened to
        // Double and the result is narrowed back to Float.
        return Easing.getInterpolator("accelerate").get(v.toDouble()).toFloat()
    }
    override fun fromBundle(bundle: Bundle): Bundleable {
        return Format.fromBundle(bundle)
    }

    companion object {
        @JvmStatic
        fun scaledDifference(first: Float, second: Float, base: Float, scale: Float): Float {
            // Example: first 2, second 3, base 10 and scale 0.5 give (10 - 6) * 0.5 = 2.
            return (base - first * second) * scale
        }

        @JvmStatic
        fun combineHash(value: Int, previous: Int, multiplier: Int): Int {
            // An Int's hashCode is the Int itself, so value 3, previous 4 and multiplier 31 give
            // (3 + 4) * 31 = 217. Large results wrap on overflow.
            return (value.hashCode() + previous) * multiplier
        }

        @JvmStatic
        fun appendClassName(type: Class<*>, builder: StringBuilder, suffix: String): String {
            // Appends to the caller's builder, so the returned string also includes whatever the
            // builder already held.
            builder.append(type.name)
            builder.append(suffix)
            return builder.toString()
        }

        // Registers the builder's text plus the identifier as an algorithm key, then starts a new builder.
        @JvmStatic
        fun addAlgorithmWithOid(
            className: String,
            prefix: String,
            builder: StringBuilder,
            identifier: ASN1ObjectIdentifier,
            provider: ConfigurableProvider
        ): StringBuilder {
            builder.append(identifier)
            provider.addAlgorithm(builder.toString(), className)
            return StringBuilder(prefix)
        }

        @JvmStatic
        fun logWithNumber(number: Int, message: String, tag: String) {
            // The number is appended directly after the message, so "count=" and 5 give "count=5",
            // which is passed with the tag to zzez.zzf.
            zzez.zzf(tag, StringBuilder(message).append(number).toString())
        }

        @JvmStatic
        fun endReplaceGroupAndNode(composer: Composer): Boolean {
            // Ends the replace group before the node, then returns whether Compose tracing is in
            // progress.
            composer.endReplaceGroup()
            composer.endNode()
            return isTraceInProgress()
        }
    }
}
