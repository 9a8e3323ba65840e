/*
 * Response body over a BufferedSource: writeTo drains every remaining byte into a sink, or into a
 * file whose sink `use` closes afterwards even if reading throws; close closes the source.
 */
package coil3.network

import okio.BufferedSink
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import okio.use

@JvmInline
value class SourceResponseBody(val source: BufferedSource) : NetworkResponseBody {
    override suspend fun writeTo(sink: BufferedSink) {
        source.readAll(sink)
    }

    override suspend fun writeTo(system: FileSystem, path: Path) {
        system.sink(path).buffer().use { sink ->
            source.readAll(sink)
        }
    }

    override fun close() {
        source.close()
    }
}
