/*
 * Drives the stream content provider only through a content resolver. Rows go in by bulk insert
 * and insert, come back through a plain query, a joined query and a limited query, and go out by
 * delete. The steps stay in one test because each check depends on the rows the earlier steps
 * left.
 */
package com.yahoo.mobile.client.android.newsabu.provider

import android.app.Application
import android.content.ContentValues
import androidx.core.net.toUri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The stream content provider, through the content resolver. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamProviderTest {

    @Test
    fun streamRowsKeepTheFirstCopyAndJoinTheirArticles() {
        // Registers the provider under its authority, so the resolver below routes the stream and
        // article URIs to it.
        Robolectric.setupContentProvider(StreamProvider::class.java, StreamProvider.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        fun row(uuid: String, cid: String) = ContentValues().apply { put("uuid", uuid); put("cid", cid); put("category_id", "top") }

        // Three rows share two uuids. The count of 2 shows the second "a" row (cid "other") is
        // dropped rather than added or swapped in.
        assertEquals(2, resolver.bulkInsert(StreamProvider.STREAM_URI, arrayOf(row("a", "c1"), row("b", "c2"), row("a", "other"))))
        resolver.insert(StreamProvider.ARTICLE_URI, row("a", "c1").apply { remove("category_id") })

        // Only stream row "a" has an article, so the joined query yields one row, and its "c1"
        // shows the first copy survived.
        resolver.query(StreamProvider.STREAM_CONTENT_URI, arrayOf("stream.uuid", "stream.cid"), null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("a", it.getString(0))
            assertEquals("c1", it.getString(1))
        }
        // PARAM_LIMIT of 1 caps the two stream rows at one.
        val limited = StreamProvider.STREAM_URI.buildUpon().appendQueryParameter(StreamProvider.PARAM_LIMIT, "1").build()
        resolver.query(limited, null, null, null, "uuid")!!.use { assertEquals(1, it.count) }

        // Deleting "b" removes exactly one row, so the plain query afterwards finds only "a".
        assertEquals(1, resolver.delete(StreamProvider.STREAM_URI, "uuid = ?", arrayOf("b")))
        resolver.query(StreamProvider.STREAM_URI, null, null, null, null)!!.use { assertEquals(1, it.count) }
    }
}
