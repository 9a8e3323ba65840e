/*
 * Runs one of two deferred callbacks chosen by a. Code 0 reports a query's SQL text and the
 * program's cached bind arguments to the interceptor's callback. Any other code hands dispatcher
 * b, format c and decoder reuse evaluation d to the dispatcher's static helper. Each code needs
 * matching object types, or the casts throw.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation

/**
 * Runs one of two deferred callbacks, selected by [a], on the objects [b], [c] and [d].
 */
class j(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                (b as QueryInterceptorDatabase).let { database ->
                    database.c.onQuery(
                        (c as SupportSQLiteQuery).sql,
                        (d as QueryInterceptorProgram).bindArgsCache
                    )
                }

            }
            else -> {
                val evaluation = d as DecoderReuseEvaluation
                AudioRendererEventListener.EventDispatcher.d(
                    b as AudioRendererEventListener.EventDispatcher,
                    c as Format,
                    evaluation
                )
            }
        }
    }
}
