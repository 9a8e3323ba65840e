package com.yahoo.mobile.client.android.newsabu.application

import android.content.Context
import android.net.Uri
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.abu.curation.bookmark.repository.BookmarkRepository
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.common.util.NewsLog
import kotlinx.coroutines.runBlocking

/**
 * Moves the bookmarks older versions kept in the local stream provider (article and image tables)
 * into the bookmark store. Runs once: the flag is only set after every row was saved, so a failed
 * run is retried on the next start. Blocks, so call it off the main thread.
 */
object BookmarkMigrationHelper {
    private const val TAG = "BookmarkMigrationHelper"
    private const val KEY_BOOKMARK_MIGRATED = "key_bookmark_migrated"

    // The old bookmark tables of StreamProvider, read through the content resolver.
    private val BOOKMARKS_ARTICLE_URI = Uri.parse("content://com.yahoo.infohub/bookmarks_article")
    private val BOOKMARKS_IMAGE_URI = Uri.parse("content://com.yahoo.infohub/bookmarks_image")

    @JvmStatic
    fun migrate(context: Context) {
        val store = SharedStore.getInstance()
        if (store.getBoolean(KEY_BOOKMARK_MIGRATED, false)) return
        val items = readUuids(context, BOOKMARKS_ARTICLE_URI).map { it to BookmarkType.ARTICLE } +
                readUuids(context, BOOKMARKS_IMAGE_URI).map { it to BookmarkType.SLIDESHOW }
        val allSaved = runBlocking {
            items.fold(true) { ok, (uuid, type) -> BookmarkRepository.addBookmarkItem(uuid, type) && ok }
        }
        NewsLog.d(TAG, "migrated ${items.size} bookmarks, all saved: $allSaved")
        if (allSaved) store.setBoolean(KEY_BOOKMARK_MIGRATED, true)
    }

    private fun readUuids(context: Context, uri: Uri): List<String> = try {
        context.contentResolver.query(uri, arrayOf("uuid"), null, null, null)?.use { cursor ->
            buildList { while (cursor.moveToNext()) cursor.getString(0)?.let(::add) }
        } ?: emptyList()
    } catch (e: RuntimeException) {
        // No provider or no such table: nothing to move.
        NewsLog.w(TAG, "read $uri failed: $e")
        emptyList()
    }
}
