/*
 * Request body that writes one fixed ByteString into the given sink.
 */
package coil3.network

import okio.BufferedSink
import okio.ByteString

@JvmInline
value class ByteStringNetworkRequestBody(val bytes: ByteString) : NetworkRequestBody {
    override suspend fun writeTo(sink: BufferedSink) {
        sink.write(bytes)
    }
}
