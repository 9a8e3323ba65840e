/*
 * Carries out the bookmark actions on the calling thread, blocking with runBlocking until the
 * suspend calls to BookmarkRepository return. process picks a helper by action, and each helper
 * returns the Intent to broadcast, with the local saved table changed only for items the server
 * confirmed. Any exception becomes a failure Intent, and the request's uuid is copied onto every
 * result before it is broadcast. The companion's fillBookmarkState is separate: it runs on a pool
 * thread, merges server and local saved states, and posts the result to the main thread.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.MySave
import com.yahoo.mobile.client.android.abu.curation.bookmark.repository.BookmarkRepository
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.toBookmarkType
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService
import com.yahoo.mobile.client.android.newsabu.model.content.Content
import com.yahoo.mobile.client.android.newsabu.model.content.NewsFeed
import com.yahoo.mobile.common.util.NewsLog
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * The user's saved (bookmarked) stories, kept on the bookmark server through BookmarkRepository
 * and mirrored in the provider's saved table: add, remove (one or a list), sync (reload the whole
 * saved list) and fetch a page of the saved list. Each action answers with its _SUCCESS or
 * _FAILURE broadcast; a fetched page comes as a NewsFeed (key_data) with its offset, count, next
 * offset and whether it is the last.
 */
class BookmarksProcessor : Processor() {

    override fun process(context: Context, intent: Intent) {
        // An Intent without an action produces no broadcast.
        val action = intent.action ?: return
        val result = runBlocking {
            try {
                when (action) {
                    ProcessorService.ACTION_ADD_BOOKMARK -> add(intent)
                    ProcessorService.ACTION_REMOVE_BOOKMARK -> remove(intent)
                    ProcessorService.ACTION_REMOVE_BOOKMARK_LIST -> removeList(intent)
                    ProcessorService.ACTION_SYNC_BOOKMARK -> sync()
                    ProcessorService.ACTION_FETCH_BOOKMARK -> fetch(intent)
                    else -> null
                }
            } catch (e: Exception) {
                NewsLog.w(TAG, "$action failed: $e")
                // The failure action is the request action with FAILURE appended.
                Intent(action + FAILURE)
            }
        } ?: return
        // The request's uuid is echoed onto every result, including failures and list removals, so
        // receivers can match the answer to the story.
        result.putExtra(ProcessorService.KEY_CONTENT_UUID, intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID))
        broadcast(context, result)
    }

    private suspend fun add(intent: Intent): Intent {
        // A request without a uuid fails without contacting the server.
        val uuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID) ?: return Intent(ProcessorService.ACTION_ADD_BOOKMARK_FAILURE)
        // The type defaults to ARTICLE when the extra is absent or converts to null.
        val type = intent.getStringExtra(ProcessorService.KEY_CONTENT_TYPE)?.toBookmarkType() ?: BookmarkType.ARTICLE
        val saved = BookmarkRepository.addBookmarkItem(uuid, type)
        if (saved) {
            // The local row is written only after the server accepted the save, and it is stored
            // without content JSON.
            ContentProviderFactory.getContentProvider().putBookmark(uuid, null)
        }
        return Intent(if (saved) ProcessorService.ACTION_ADD_BOOKMARK_SUCCESS else ProcessorService.ACTION_ADD_BOOKMARK_FAILURE)
    }

    private suspend fun remove(intent: Intent): Intent {
        val uuid = intent.getStringExtra(ProcessorService.KEY_CONTENT_UUID) ?: return Intent(ProcessorService.ACTION_REMOVE_BOOKMARK_FAILURE)
        val removed = BookmarkRepository.deleteBookmarkItem(uuid)
        if (removed) {
            ContentProviderFactory.getContentProvider().removeBookmarks(listOf(uuid))
        }
        return Intent(if (removed) ProcessorService.ACTION_REMOVE_BOOKMARK_SUCCESS else ProcessorService.ACTION_REMOVE_BOOKMARK_FAILURE)
    }

    private suspend fun removeList(intent: Intent): Intent {
        val joined = intent.getStringExtra(ProcessorService.KEY_CONTENT_IDS)
        val uuids = splitIds(joined)
        // Each uuid is deleted on the server in order, and only the ones that succeed are kept for
        // the local removal.
        val removed = uuids.filter { BookmarkRepository.deleteBookmarkItem(it) }
        ContentProviderFactory.getContentProvider().removeBookmarks(removed)
        // Example: of 3 ids, 2 deleted gives a failure broadcast, yet those 2 are already gone
        // from the local table.
        val result = Intent(
            if (removed.size == uuids.size) ProcessorService.ACTION_REMOVE_BOOKMARK_LIST_SUCCESS
            else ProcessorService.ACTION_REMOVE_BOOKMARK_LIST_FAILURE
        )
        // The original joined id string is returned so the receiver knows which request this
        // answers.
        result.putExtra(ProcessorService.KEY_CONTENT_IDS, joined)
        return result
    }

    private suspend fun sync(): Intent {
        // Starts false, so the result is a failure unless onSuccess has run by the time
        // resetAndQueryAllTypesBookmarkList returns.
        var success = false
        BookmarkRepository.resetAndQueryAllTypesBookmarkList(object : BookmarkRepository.ResponseListener {
            override fun onSuccess() {
                success = true
            }

            override fun onFail() {
                success = false
            }
        })
        return Intent(if (success) ProcessorService.ACTION_SYNC_BOOKMARK_SUCCESS else ProcessorService.ACTION_SYNC_BOOKMARK_FAILURE)
    }

    private suspend fun fetch(intent: Intent): Intent {
        // A missing offset fetches the first page.
        val offset = intent.getIntExtra(ProcessorService.KEY_OFFSET, 0)
        // Asks for up to PAGE_SIZE items of every bookmark type, starting at offset.
        val page = BookmarkRepository.getBookmarkList(offset, PAGE_SIZE, BookmarkType.entries.toSet())
        val provider = ContentProviderFactory.getContentProvider()
        val contents = ArrayList<Content>()
        for (item in page.items) {
            val json = item.toContentJson()
            // Each item is stored locally with its content JSON before being turned into a
            // Content, so the table holds the latest copy of every fetched page.
            provider.putBookmark(item.uuid, json)
            contents.add(Content().apply { fillFromJson(json) })
        }
        // Example: offset 20 with 20 items gives a next offset of 40, and the page is the last if
        // the server's total is at most 40.
        val nextOffset = offset + contents.size
        return Intent(ProcessorService.ACTION_FETCH_BOOKMARK_SUCCESS).apply {
            putExtra(ProcessorService.KEY_DATA, NewsFeed(contents.map { it.uuid }, contents))
            putExtra(ProcessorService.KEY_OFFSET, offset)
            putExtra(ProcessorService.KEY_COUNT, contents.size)
            putExtra(ProcessorService.KEY_NEXT_OFFSET, nextOffset)
            // An empty page always ends the list, even if the reported total is larger.
            putExtra(ProcessorService.KEY_IS_END, contents.isEmpty() || nextOffset >= page.pagination.resultsTotal)
        }
    }

    /** A saved item in the content JSON the app reads ("uuid", "title", "type", "link", "thumbnails"). */
    private fun MySave.Item.toContentJson(): JSONObject = JSONObject().apply {
        put("uuid", uuid)
        put("title", title)
        put("type", type.name.lowercase())
        put("link", url)
        // Only BookmarkContentItem carries a publisher; other item kinds omit the field.
        if (this@toContentJson is MySave.Item.BookmarkContentItem) {
            put("publisher", provider)
        }
        // A thumbnail entry is added only when an original URL exists, tagged "original".
        thumbnail?.originalUrl?.let { url -> put("thumbnails", JSONArray().put(JSONObject().put("url", url).put("tag", "original"))) }
    }

    /**
     * The saved states of some stories, 0 when unknown: STATE_SAVED or STATE_UNSAVED.
     */
    class BookmarkQueryResult internal constructor(private val states: Map<String, Int>) {
        /**
         * Any uuid not in the map, null included, reads as STATE_UNKNOWN.
         */
        fun getState(uuid: String?): Int = states[uuid] ?: STATE_UNKNOWN

        fun isEmpty(): Boolean = states.isEmpty()
    }

    /** Told when a fillBookmarkState starts (on the calling thread) and when its result is in (main thread). */
    interface BookmarkStateCallback {
        fun init()

        fun onBookmarkResultFilled(result: BookmarkQueryResult)
    }

    companion object {
        private const val TAG = "BookmarksProcessor"
        private const val FAILURE = "_FAILURE"
        /**
         * Items asked for in each fetch.
         */
        private const val PAGE_SIZE = 20

        const val STATE_UNKNOWN = 0
        const val STATE_SAVED = 1
        const val STATE_UNSAVED = 2

        /**
         * Used to deliver fillBookmarkState results on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Looks up whether these stories are saved, off the main thread: from the bookmark server
         * for a signed-in user (the provider's saved table follows the answer), else from the
         * provider's saved table. The result goes to the callback (when given) on the main thread.
         */
        @JvmStatic
        @JvmOverloads
        fun fillBookmarkState(context: Context?, contents: List<Content>?, callback: BookmarkStateCallback? = null) {
            // Null contents or null uuids give an empty list, and duplicates are dropped, so each
            // uuid is looked up once.
            val uuids = contents?.mapNotNull { it.uuid }?.distinct() ?: emptyList()
            // init runs on the calling thread before any work starts, so it always comes before
            // onBookmarkResultFilled.
            callback?.init()
            AsyncTask.THREAD_POOL_EXECUTOR.execute {
                val provider = ContentProviderFactory.getContentProvider()
                val states = HashMap<String, Int>()
                // The server is asked only for a signed-in user with at least one uuid. Everyone
                // else is answered from the local table alone.
                if (uuids.isNotEmpty() && HomerunAccountManager.getInstance().isUserLoggedIn) {
                    val answer = runBlocking { BookmarkRepository.getLatestState(uuids) }
                    if (answer != null) {
                        for (uuid in uuids) {
                            // Any other server state leaves the uuid to the local fallback below.
                            when (answer.getState(uuid)) {
                                BookmarkState.STATE_SAVED -> states[uuid] = STATE_SAVED
                                BookmarkState.STATE_UNSAVED -> states[uuid] = STATE_UNSAVED
                                else -> Unit
                            }
                        }
                        // The server's answer is copied into the local table: saved ids missing
                        // locally are added, and unsaved ids are removed.
                        answer.savedIds.forEach { if (!provider.isInBookmarks(it)) provider.putBookmark(it, null) }
                        provider.removeBookmarks(answer.unsavedIds)
                    }
                }
                // Every uuid the server did not settle is read from the local table, so each uuid
                // ends with STATE_SAVED or STATE_UNSAVED.
                for (uuid in uuids) {
                    if (!states.containsKey(uuid)) {
                        states[uuid] = if (provider.isInBookmarks(uuid)) STATE_SAVED else STATE_UNSAVED
                    }
                }
                val result = BookmarkQueryResult(states)
                // Without a callback the lookup still runs and still updates the local table.
                if (callback != null) {
                    mainHandler.post { callback.onBookmarkResultFilled(result) }
                }
            }
        }
    }
}
