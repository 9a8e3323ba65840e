/*
 * Keeps an in-memory Room table of bookmark save states in step with a remote bookmark client.
 * Server reads write their results into rows, and callers watch a row through LiveData. Adds and
 * deletes write the expected state to the row first, then call the server and restore the old
 * state if the call fails or throws. The full-list query checks login and token expiry, then pages
 * through the server list. A shared synchronized set keeps two refreshes of the same item from
 * running at once.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark.repository

import androidx.lifecycle.LiveData
import androidx.room.Room
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDatabase
import com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDbItem
import com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDbItemDao
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkQueryResult
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState.STATE_SAVED
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState.STATE_UNSAVED
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.InsertBookmarkData
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.MySave
import com.yahoo.mobile.client.android.abu.curation.bookmark.utils.BookmarkType
import com.yahoo.mobile.client.share.logging.Log
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * BookmarkRepository is for retrieving live data from BookmarkDbItemDao.
 */
object BookmarkRepository {
    private const val TAG = "BookmarkRepository"
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Ids whose refresh is in progress. Because add returns false for an id already present, a
     * second concurrent refreshItem for that id returns early.
     */
    private val refreshingItems = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Built on first use from the application context. Being in-memory, its rows are lost when the
     * process ends.
     */
    val db: BookmarkDatabase by lazy {
        Room.inMemoryDatabaseBuilder(
            CommonModule.application.applicationContext,
            BookmarkDatabase::class.java
        ).build()
    }

    suspend fun getLatestState(uuid: String): BookmarkState {
        // Gives STATE_UNKNOWN when the query fails and returns null, or when getState yields null
        // for this id.
        return getLatestState(setOf(uuid))?.getState(uuid) ?: BookmarkState.STATE_UNKNOWN
    }

    suspend fun getLatestState(uuids: Collection<String>): BookmarkQueryResult? {
        try {
            // Saved and unsaved ids are written in one insertAll before the server result is
            // returned. Any exception from the client or the dao is logged, and the method returns
            // null.
            return BookmarkApiClient.getState(uuids).also {
                val savedList = it.savedIds.map {
                    BookmarkDbItem(uuid = it, isSaved = STATE_SAVED)
                }
                val unsavedList = it.unsavedIds.map {
                    BookmarkDbItem(uuid = it, isSaved = STATE_UNSAVED)
                }
                db.bookmarkDao().insertAll(savedList + unsavedList)
            }
        } catch (e: Exception) {
            Log.e(TAG, "getLatestState e=$e")
        }
        return null
    }

    suspend fun queryAllBookmarkList(
        types: Set<BookmarkType>,
        responseListener: ResponseListener? = null
    ) {
        // only do the query after user have logged in
        if (!AccountHelper.getInstance().isUserLoggedIn) {
            responseListener?.onFail()
            return
        }

        // only do the query if user's token is valid
        val expiryTime =
            (AccountHelper.getInstance().account?.credentialsExpiryTimeInSeconds ?: 0L) * 1000
        if (expiryTime <= System.currentTimeMillis()) {
            responseListener?.onFail()
            return
        }

        val pageSize = 200
        var offset = 0
        var response: MySave? = null
        try {
            // Each page is fetched in compacted form, and getBookmarkList stores its saved ids
            // itself. If any page throws, the loop stops and onFail is sent, but rows from earlier
            // pages stay in the table.
            do {
                response = getBookmarkList(offset, pageSize, types, true)
                // The loop runs until offset reaches resultsTotal. With 50 results, offset
                // becomes 200, so one page is fetched. With 500, pages at offsets 0, 200 and 400
                // are fetched, then 600 stops the loop.
                offset += pageSize
            } while (response == null || offset < response.pagination.resultsTotal)
            // get all response successfully
            responseListener?.onSuccess()
        } catch (e: Exception) {
            responseListener?.onFail()
            Log.e(TAG, "getAllBookmarkList e=$e")
        }
    }

    /**
     * Asks no server. It only adds an unsaved placeholder when the item has no row, and it never
     * changes an existing row.
     */
    suspend fun refreshItem(dao: BookmarkDbItemDao, itemId: String) {
        // Only query state for the logged in user.
        if (!AccountHelper.getInstance().isUserLoggedIn) {
            return
        }

        try {
            // Another caller holds this id, so this call returns without removing it.
            if (!refreshingItems.add(itemId)) {
                return
            }

            val savedItem = dao.get(itemId)
            if (savedItem == null) {
                dao.insertOrUpdate(BookmarkDbItem(uuid = itemId, isSaved = STATE_UNSAVED))
            }
            refreshingItems.remove(itemId)
        } catch (e: Exception) {
            refreshingItems.remove(itemId)
        }
    }

    /**
     * The row is marked saved before the network call, so observers update at once. It is set back
     * to unsaved when the client returns false or throws. The method returns true only on a
     * reported success.
     */
    suspend fun addBookmarkItem(
        id: String,
        type: BookmarkType
    ): Boolean =
        withContext(coroutineDispatcher) {
            // rollback to unsave state
            suspend fun goPreviousState() {
                db.bookmarkDao().updateSaveState(id, STATE_UNSAVED)
            }

            try {
                // do the first simulated state save and update
                db.bookmarkDao().insertOrUpdate(BookmarkDbItem(uuid = id, isSaved = STATE_SAVED))
                val isSuccess = BookmarkApiClient.insert(InsertBookmarkData(id, type))
                if (!isSuccess) {
                    goPreviousState()
                }
                return@withContext isSuccess
            } catch (exception: Exception) {
                goPreviousState()
            }

            return@withContext false
        }

    /**
     * Only resets the client; local rows are left as they are.
     */
    suspend fun cleanAll() {
        withContext(coroutineDispatcher) {
            BookmarkApiClient.resetAll()
        }
    }

    /**
     * Mirrors addBookmarkItem. The row is set unsaved first and restored to saved on a false
     * result or an exception.
     */
    suspend fun deleteBookmarkItem(id: String): Boolean = withContext(coroutineDispatcher) {
        // rollback to save state
        suspend fun goPreviousState() {
            db.bookmarkDao().updateSaveState(id, STATE_SAVED)
        }

        try {
            // do the first simulated state unsave and update
            db.bookmarkDao().updateSaveState(id, BookmarkState.STATE_UNSAVED)
            val isSuccess = BookmarkApiClient.delete(id)
            if (!isSuccess) {
                goPreviousState()
            }
            return@withContext isSuccess
        } catch (exception: Exception) {
            goPreviousState()
        }
        return@withContext false
    }

    suspend fun getBookmarkItem(id: String): LiveData<BookmarkDbItem> {
        return withContext(coroutineDispatcher) {
            getBookmarkItemWork(id)
        }
    }

    suspend fun resetAndQueryAllTypesBookmarkList(responseListener: ResponseListener? = null) {
        withContext(coroutineDispatcher) {
            resetAndQueryAllTypesBookmarkListWork(responseListener)
        }
    }

    /**
     * Only ids from the returned items are written, and always as saved. Rows already marked saved
     * that are missing from this page are left untouched.
     */
    suspend fun getBookmarkList(
        offset: Int, count: Int, types: Set<BookmarkType>, isCompacted: Boolean = false
    ): MySave {
        return withContext(Dispatchers.IO) {
            val isSuccess = BookmarkApiClient.getBookmarkList(
                offset,
                count,
                types,
                isCompacted
            )
            val savedUuidList = isSuccess.items.map {
                BookmarkDbItem(uuid = it.uuid, isSaved = STATE_SAVED)
            }
            db.bookmarkDao().insertAll(savedUuidList)
            return@withContext isSuccess
        }
    }

    /**
     * The item's row as LiveData. A missing row first gets an unsaved placeholder; for a signed-in
     * user the state is then asked from the server, which updates the row.
     */
    private suspend fun getBookmarkItemWork(id: String): LiveData<BookmarkDbItem> {
        val dao = db.bookmarkDao()
        refreshItem(dao, id)
        if (AccountHelper.getInstance().isUserLoggedIn) {
            getLatestState(id)
        }
        // The dao's return value is cast to a LiveData of non-null rows.
        @Suppress("UNCHECKED_CAST")
        return dao.getLiveData(id) as LiveData<BookmarkDbItem>
    }

    /**
     * Drops every stored row, then loads the saved list of all types again.
     */
    private suspend fun resetAndQueryAllTypesBookmarkListWork(responseListener: ResponseListener?) {
        // The table is cleared first so that ids no longer saved on the server keep no saved row.
        // If the query then fails, the table stays empty and the listener gets onFail.
        db.bookmarkDao().deleteAll()
        queryAllBookmarkList(BookmarkType.entries.toSet(), responseListener)
    }

    suspend fun getLocalState(uuid: String): BookmarkState {
        // Reads only the local table. A missing row gives STATE_UNKNOWN, which differs from the
        // unsaved placeholder that refreshItem inserts.
        return db.bookmarkDao().get(uuid)?.isSaved ?: BookmarkState.STATE_UNKNOWN
    }

    /**
     * Used by queryAllBookmarkList. onFail is sent for a signed-out user, an expired token or an
     * exception, and onSuccess only after every page has been fetched.
     */
    interface ResponseListener {
        fun onSuccess()
        fun onFail()
    }
}
