/*
 * Backs BookmarkDbItemDao with SQL run against the shared RoomDatabase. Inserts go through one
 * INSERT OR REPLACE adapter. The update and the delete-all each reuse a shared statement that is
 * acquired, bound, run in a transaction and released. All calls go through Room's coroutine
 * helpers or its invalidation tracker. Both reads use __readFirst, and the state enum is written
 * and read by its name, so stored text must exactly match a BookmarkState name.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark.db

import android.database.Cursor
import android.os.CancellationSignal
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.yahoo.mobile.client.android.abu.curation.bookmark.model.BookmarkState
import java.util.concurrent.Callable

/**
 * Room DAO for BookmarkDbItem rows, written in the form Room's compiler generates. Every write runs
 * on Room's executor inside its own transaction.
 */
class BookmarkDbItemDao_Impl(
  private val __db: RoomDatabase
) : BookmarkDbItemDao {
  /**
   * Compiles the insert once and binds each entity into it. Replace-on-conflict makes a second
   * insert of a uuid overwrite the first.
   */
  private val __insertionAdapterOfBookmarkDbItem: EntityInsertionAdapter<BookmarkDbItem>

  /**
   * SharedSQLiteStatement hands out one compiled statement when it is free, and a new one while it
   * is in use. Each acquire must be paired with release.
   */
  private val __preparedStmtOfUpdateSaveState: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  init {
    this.__insertionAdapterOfBookmarkDbItem = object : EntityInsertionAdapter<BookmarkDbItem>(__db) {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `BookmarkDbItem` (`uuid`,`isSaved`) VALUES (?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: BookmarkDbItem) {
        statement.bindString(1, entity.uuid)
        // The state is stored as its enum name, for example STATE_SAVED becomes "STATE_SAVED".
        statement.bindString(2, __BookmarkState_enumToString(entity.isSaved))
      }
    }
    this.__preparedStmtOfUpdateSaveState = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE BookmarkDbItem SET isSaved=? WHERE uuid=?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM BookmarkDbItem"
        return _query
      }
    }
  }

  /**
   * The true flag tells Room that the callable writes in a transaction. The explicit begin/end
   * makes all items commit together or not at all.
   */
  public override suspend fun insertAll(items: List<BookmarkDbItem>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfBookmarkDbItem.insert(items)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun insertOrUpdate(item: BookmarkDbItem): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfBookmarkDbItem.insert(item)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun updateSaveState(uuid: String, isSaved: BookmarkState): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // Arguments bind in SQL order: isSaved is the first placeholder and uuid the second.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateSaveState.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, __BookmarkState_enumToString(isSaved))
      _argIndex = 2
      _stmt.bindString(_argIndex, uuid)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        // Released even when the update throws, so the shared statement can be handed out again.
        __preparedStmtOfUpdateSaveState.release(_stmt)
      }
    }
  })

  /**
   * Clears every row. Observers of getLiveData then receive null because their row is gone.
   */
  public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt)
      }
    }
  })

  public override suspend fun `get`(uuid: String): BookmarkDbItem? {
    val _sql: String = "SELECT * FROM BookmarkDbItem WHERE uuid=?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    _statement.bindString(1, uuid)
    // Lets cancelling the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // False means this read needs no transaction, so Room runs it on its query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<BookmarkDbItem?> {
      public override fun call(): BookmarkDbItem? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return __readFirst(_cursor)
        } finally {
          _cursor.close()
          // This statement serves only one query, so it is released as soon as the cursor is
          // closed.
          _statement.release()
        }
      }
    })
  }

  public override fun getLiveData(uuid: String): LiveData<BookmarkDbItem?> {
    val _sql: String = "SELECT * FROM BookmarkDbItem WHERE uuid=?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    _statement.bindString(1, uuid)
    // The callable reruns whenever BookmarkDbItem is invalidated while the LiveData is active. A
    // write to any uuid triggers a reload, and the observer receives the current row or null.
    return __db.invalidationTracker.createLiveData(arrayOf("BookmarkDbItem"), false, object : Callable<BookmarkDbItem?> {
      // The statement is bound once and reused on every rerun, so it is released only when the
      // callable itself is collected.
      protected fun finalize() {
        _statement.release()
      }

      public override fun call(): BookmarkDbItem? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return __readFirst(_cursor)
        } finally {
          _cursor.close()
        }
      }
    })
  }

  /**
   * Looks up both columns by name and throws if either is missing. It reads only the first row,
   * which is enough because uuid is the primary key, and returns null for an empty cursor.
   */
  private fun __readFirst(_cursor: Cursor): BookmarkDbItem? {
    val _cursorIndexOfUuid: Int = getColumnIndexOrThrow(_cursor, "uuid")
    val _cursorIndexOfIsSaved: Int = getColumnIndexOrThrow(_cursor, "isSaved")
    val _result: BookmarkDbItem?
    if (_cursor.moveToFirst()) {
      val _tmpUuid: String = _cursor.getString(_cursorIndexOfUuid)
      // Throws IllegalArgumentException when the stored text is not one of the three names.
      val _tmpIsSaved: BookmarkState = __BookmarkState_stringToEnum(_cursor.getString(_cursorIndexOfIsSaved))
      _result = BookmarkDbItem(_tmpUuid, _tmpIsSaved)
    } else {
      _result = null
    }
    return _result
  }

  /**
   * An exhaustive when, so adding a BookmarkState without a branch here stops the build.
   */
  private fun __BookmarkState_enumToString(_value: BookmarkState): String = when (_value) {
    BookmarkState.STATE_SAVED -> "STATE_SAVED"
    BookmarkState.STATE_UNSAVED -> "STATE_UNSAVED"
    BookmarkState.STATE_UNKNOWN -> "STATE_UNKNOWN"
  }

  private fun __BookmarkState_stringToEnum(_value: String): BookmarkState = when (_value) {
    "STATE_SAVED" -> BookmarkState.STATE_SAVED
    "STATE_UNSAVED" -> BookmarkState.STATE_UNSAVED
    "STATE_UNKNOWN" -> BookmarkState.STATE_UNKNOWN
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Called by BookmarkDatabase_Impl.getRequiredTypeConverters. The list is empty because the enum
   * conversion is inlined in this DAO.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
