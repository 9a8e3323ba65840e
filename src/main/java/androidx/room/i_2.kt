/*
 * Runs one of two deferred callbacks chosen by a. Code 0 forwards a query's SQL text and the
 * program's cached bind arguments to the interceptor's callback. Any other code passes dispatcher
 * b, listener c and load data d to the dispatcher's static helper. Each code must be paired with
 * matching object types, or the casts throw.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteQuery

import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener

/**
 * Runs one of two deferred callbacks, selected by [a], on the objects [b], [c] and [d].
 */
class i_2(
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
                val loadData = d as MediaLoadData
                MediaSourceEventListener.EventDispatcher.e(
                    b as MediaSourceEventListener.EventDispatcher,
                    c as MediaSourceEventListener,
                    loadData
                )
            }
        }
    }
}
