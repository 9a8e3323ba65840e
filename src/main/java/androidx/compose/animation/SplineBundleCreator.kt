/*
 * Pairs a spline-based interpolator with a bundle creator whose result type depends on variant,
 * and groups static helpers for byte buffers, composition, drawing, string building, algorithm
 * registration, reflection and ASN.1 reading. Only fromBundle reads variant: 6 builds
 * MediaMetadata and every other value builds TrackSelectionParameters. The helpers share no state.
 */
package androidx.compose.animation

import android.os.Bundle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.ui.platform.LocalDensity
import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.gms.internal.pal.zzalk
import java.nio.ByteBuffer
import kotlin.KotlinNothingValueException
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

class SplineBundleCreator(val variant: Int) : Interpolator, Bundleable.Creator<Bundleable> {
    override fun getInterpolation(v: Float): Float {
        // Easing.getInterpolator is called with the spline text on every call, and the result is
        // not cached here.
        return Easing.getInterpolator("spline(0.0, 0.2, 0.4, 0.6, 0.8 ,1.0, 0.8, 1.0, 0.9, 1.0)").get(v.toDouble()).toFloat()
    }

    override fun fromBundle(bundle: Bundle): Bundleable {
        return when(variant) {
            6 -> MediaMetadata.fromBundle(bundle)
            else -> TrackSelectionParameters.fromBundle(bundle)
        }
    }

    companion object {
        @JvmStatic
        fun wrapInt(value: Int, buffer: ByteBuffer): zzalk {
            // putInt writes at the buffer's current position and throws if fewer than four bytes
            // remain. array() returns the whole backing array, not just the written bytes.
            // Example: a fresh 4-byte big-endian buffer and 1 give the bytes 0,0,0,1.
            return zzalk.zzb(buffer.putInt(value).array())
        }

        @OptIn(InternalComposeApi::class)
        @JvmStatic
        fun startGroupAndConsumeDensity(composer: Composer, key: Int): Any {
            // Leaves a replaceable group open, so the caller must end it. The density is read
            // inside that group.
            composer.startReplaceableGroup(key)
            return composer.consume(LocalDensity)
        }

        @JvmStatic
        fun concatenate(first: String, second: String, third: String, fourth: String): String {
            return first + second + third + fourth
        }

        @JvmStatic
        fun addAlgorithmAndStartBuilder(
            classPrefix: String,
            classSuffix: String,
            key: String,
            builderStart: String,
            provider: ConfigurableProvider
        ): StringBuilder {
            provider.addAlgorithm(key, classPrefix + classSuffix)
            return StringBuilder(builderStart)
        }

        @JvmStatic
        fun throwNullCheckFailure(message: String): KotlinNothingValueException {
            // The first call throws IllegalStateException with the message, so the return line is
            // not reached.
            throwIllegalStateExceptionForNullCheck(message)
            return KotlinNothingValueException()
        }

        @JvmStatic
        fun mutablePropertyReference(owner: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<*, *> {
            // The flags are passed through unchanged, and owner, name and signature identify the
            // property that the reference points to.
            return Reflection.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, flags))
        }

        @JvmStatic
        fun restoreCanvasAndSetSize(context: DrawContext, size: Size) {
            // Restores the canvas before resetting the size, which pairs with an earlier save on
            // the same canvas.
            context.canvas.restore()
            context.size = size
        }

        @JvmStatic
        fun octetsAt(sequence: ASN1Sequence, index: Int): ByteArray {
            // The index must lie within the sequence, and the element there must be an octet
            // string or convertible to one; otherwise the lookup throws.
            return ASN1OctetString.getInstance(sequence.getObjectAt(index)).octets
        }
    }
}
