/*
 * Combines media callbacks with assorted static helpers. Chunk extraction requests are forwarded,
 * with every argument unchanged, to BundledChunkExtractor.a, and bundles go to Timeline.Period.a.
 * Each consumed event is cast to a DRM event dispatcher that reports keys removed. The companion
 * functions hold no state of their own, but several mutate the builder or map passed to them.
 */
package media.helpers

import android.os.Bundle

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.graphics.vector.PathBuilder

import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.PlayerId
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor
import com.google.android.exoplayer2.source.chunk.ChunkExtractor
import com.google.android.exoplayer2.util.Consumer

import java.util.UUID

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters

class ComposeMediaHelpers : Bundleable.Creator<Bundleable>, Consumer<Any>, ChunkExtractor.Factory {

    override fun createProgressiveMediaExtractor(
        trackType: Int,
        format: Format,
        enableEventMessageTrack: Boolean,
        closedCaptionFormats: MutableList<Format>,
        trackOutput: TrackOutput?,
        playerId: PlayerId
    ): ChunkExtractor? =
        BundledChunkExtractor.a(trackType, format, enableEventMessageTrack, closedCaptionFormats, trackOutput, playerId)


    override fun fromBundle(bundle: Bundle): Bundleable = Timeline.Period.a(bundle)

    override fun accept(event: Any) {
        (event as DrmSessionEventListener.EventDispatcher).drmKeysRemoved()
    }

    companion object {

        @JvmStatic
        fun ArrayList<Any>.getFromEnd(offset: Int) = this[size - (offset)]

        @JvmStatic
        fun generateUuid(input: String): String {
            // input is not read; every call yields a new random UUID in its 36-character text
            // form.
            return UUID.randomUUID().toString()
        }

        @JvmStatic
        fun StringBuilder.appendSuffixChar(map: Map<*, *>, suffix: String): String {
            append(map)
            append(suffix)
            return toString()
        }

        @JvmStatic
        fun Int.invoke(sum: Int, block: (Int) -> Unit) {
            // Passes the sum to block: 5.invoke(3) { } hands it 8.
            block(this + sum)
        }

        @JvmStatic
        fun registerParameters(
            paramError: Int, index: Int,
            parameterId: ASN1ObjectIdentifier,
            parameterMap: HashMap<Int, XMSSMTParameters>,
            paramKey: Int
        ) {
            val param = XMSSMTParameters(
                paramError,
                index,
                parameterId
            )

            // Replaces any parameters already stored under paramKey.
            parameterMap[paramKey] = param
        }

        @JvmStatic
        fun PathBuilder.horizontalVerticalPath(
            x: Float, y: Float,
            horizontalLength: Float, verticalLength: Float
        ) {
            // Only the move is absolute. From (2, 3) with lengths 4 and 5, the path runs to (6, 3)
            // and then ends at (6, 8).
            moveTo(x, y)
            horizontalLineToRelative(horizontalLength)
            verticalLineToRelative(verticalLength)
        }

        @JvmStatic
        fun Composer.invokeAndEndNode(
            index: Int,
            block: Composer.(Int) -> Unit
        ): Boolean {
            block(this, index)
            // Closes the node the caller opened before block, so a matching start call must come
            // first.
            endNode()
            // The result reports whether composition tracing is active, not anything about block.
            return isTraceInProgress()
        }
    }

}
