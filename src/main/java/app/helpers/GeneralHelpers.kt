/*
 * Supplies small callback implementations and static helpers. Image requests get a listener that
 * does nothing, and bundles go to Cue.a. Each extent invocation schedules the periodic timer on
 * the Global singleton and ignores the extent. The companion covers float remapping, a one-segment
 * path, binder unwrapping from a parcel, string and log formatting, and provider algorithm
 * registration, each standalone and stateless.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.helpers

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.node.LayoutNode

import behaviorgraph.ExtentThunk

import coil3.EventListener
import coil3.request.ImageRequest

import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.text.Cue
import com.google.android.gms.dynamic.IObjectWrapper
import com.quatador.mobile.ads.yahooaxidmanager.Global
import com.quatador.mobile.ads.yahooaxidmanager.GlobalExtent

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

class GeneralHelpers : EventListener.Factory, Bundleable.Creator<Bundleable>, ExtentThunk<GlobalExtent> {

    override fun create(request: ImageRequest): EventListener {
        return EventListener.NONE
    }

    override fun fromBundle(bundle: Bundle): Bundleable = Cue.a(bundle)

    override fun invoke(extent: GlobalExtent) {
        Global.getInstance().schedulePeriodicTimer()
    }

    companion object {

        /**
         * This multiplies rather than divides: remapValue(5f, 2f, 3f, 1f) gives (5 - 2) * 3 + 1 =
         * 10.
         */
        @JvmStatic
        fun remapValue(input: Float, from: Float, scale: Float, to: Float): Float {
            return (input - from) * scale + to
        }

        // Reads Compose's internal node chain, hence the file-level suppression.
        @JvmStatic
        fun LayoutNode.aggregateChildKinds(): Int {
            return nodes.head.aggregateChildKindSet
        }

        /**
         * Returns the builder rather than its nodes, so callers can add segments after the line.
         */
        @JvmStatic
        fun createLinePath(sx: Float, sy: Float, ex: Float, ey: Float): PathBuilder = PathBuilder().apply {
            moveTo(sx, sy)
            lineTo(ex, ey)
        }

        @JvmStatic
        fun readBinderWrapper(parcel: Parcel): IObjectWrapper? {
            val iBinder: IBinder? = parcel.readStrongBinder()
            val wrapper: IObjectWrapper? = IObjectWrapper.Stub.asInterface(iBinder)
            // Because the parcel is recycled here, the caller hands it over and must not read it
            // afterwards. A null binder gives a null wrapper.
            parcel.recycle()
            return wrapper
        }

        /**
         * The suffix parameter leads: appendIntSuffix(7, "id=") gives "id=7".
         */
        @JvmStatic
        fun appendIntSuffix(int: Int, suffix: String) = StringBuilder(suffix)
            .append(int)
            .toString()

        @JvmStatic
        fun concat(suffix: String, string: String) = StringBuilder(suffix)
            .append(string)
            .toString()

        @JvmStatic
        fun logDebugWithCode(code: Int, suffix: String, tag: String) {
            Log.d(tag, StringBuilder(suffix)
                .append(code)
                .toString())
        }

        @JvmStatic
        fun ConfigurableProvider.registerAlgorithm(
            algorithmName: String,
            algorithmClass: String,
            algorithmPrefix: String,
            algorithm: ASN1ObjectIdentifier
        ): StringBuilder {
            // Registers the OID as a key for algorithmName, backed by algorithmClass. It then
            // returns a fresh builder seeded with algorithmPrefix for the caller to finish.
            addAlgorithm(algorithmName, algorithm, algorithmClass)

            return StringBuilder()
                .append(algorithmPrefix)
        }
    }
}
