/*
 * Implements three unrelated interfaces: a text inclusion test based on box centers, a setter that
 * writes key-value pairs into a map carrier, and a bundle creator for PercentageRating. The
 * companion adds static helpers. No state is kept, so one instance can serve every call.
 */
package androidx.compose.animation

import android.os.Bundle
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextInclusionStrategy
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.PercentageRating
import com.google.android.gms.internal.vision.zzii
import io.opentelemetry.context.propagation.TextMapSetter
import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

class RectCenterInclusionSetter : TextInclusionStrategy, Bundleable.Creator<Bundleable>, TextMapSetter<Any> {
    /**
     * Where a box is included if its center is included in the clip bounds.
     */
    override fun isIncluded(boundingBox: Rect, clipRect: Rect): Boolean {
        // Select the character if the center of its bounding box lies within the clip rect.
        val center = boundingBox.center
        // Left and top edges count as inside, right and bottom edges do not. Example: a box from
        // (0,0) to (10,10) has center (5,5), which is included by a clip of (4,4)-(8,8) but not by
        // a clip of (6,0)-(20,20).
        return clipRect.contains(center)
    }

    /**
     * A null carrier is ignored, a non-null carrier that is not a MutableMap throws
     * ClassCastException, and an existing key is overwritten.
     */
    override fun set(carrier: Any?, key: String, value: String) {
        (carrier as MutableMap<String, String>?)?.let{ it[key] = value }
    }

    /**
     * Creates a PercentageRating from a bundle
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        return PercentageRating.fromBundle(bundle)
    }

    companion object {
        @JvmStatic
        fun addEncodedSize(value: Int, first: Int, second: Int, third: Int): Int {
            return zzii.zzg(value) + first + second + third
        }

        @JvmStatic
        fun appendMapAndChar(builder: StringBuilder, map: Map<*, *>, suffix: Char): String {
            // Appends the map's toString form to the caller's builder, then the suffix. A builder
            // holding "x", the map {a=1} and suffix ';' give "x{a=1};".
            builder.append(map)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun formatCopy(args: Array<Any?>, count: Int, format: String, expression: String): String {
            // copyOf(count) keeps the first count args and pads with nulls if count exceeds the
            // array. A negative count throws. Formatting uses the default locale.
            val formatted = String.format(format, *args.copyOf(count))
            Intrinsics.checkNotNullExpressionValue(formatted, expression)
            return formatted
        }

        @JvmStatic
        fun addAlgorithmForOid(
            provider: ConfigurableProvider,
            classPrefix: String,
            classSuffix: String,
            key: String,
            identifier: ASN1ObjectIdentifier
        ) {
            // The class name is prefix and suffix joined directly, with no separator added.
            provider.addAlgorithm(key, identifier, classPrefix + classSuffix)
        }
    }
}
