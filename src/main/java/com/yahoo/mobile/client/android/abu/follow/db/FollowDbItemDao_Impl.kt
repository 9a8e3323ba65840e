/*
 * Reads and writes follow records in the FollowDbItem table through Room, where each row is found
 * by its id and type. Every write is a suspend call run through CoroutinesRoom.execute inside its
 * own transaction. The fixed-SQL statements are built once in init and are acquired and released
 * around each use. One FollowTypeConverter instance turns FollowType, FollowState and
 * NotificationFrequency into text columns and back, so the write paths and the read paths depend
 * on its string forms agreeing. Reads either return one row a single time, or return LiveData that
 * runs its query again whenever the FollowDbItem table is invalidated.
 */
package com.yahoo.mobile.client.android.abu.follow.db

import android.database.Cursor
import android.os.CancellationSignal
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.yahoo.mobile.client.android.abu.follow.model.FollowState
import com.yahoo.mobile.client.android.abu.follow.model.FollowType
import com.yahoo.mobile.client.android.abu.follow.model.NotificationFrequency
import java.util.concurrent.Callable

/**
 * Takes the RoomDatabase that every statement, query, transaction and LiveData in this class runs
 * against.
 */
internal class FollowDbItemDao_Impl(
  private val __db: RoomDatabase
) : FollowDbItemDao {
  /**
   * Shared by every bind and read below. A row's type written here must later convert to the same
   * string in the WHERE clauses, or lookups by type will miss it.
   */
  private val __followTypeConverter: FollowTypeConverter = FollowTypeConverter()

  /**
   * Writes whole entities with INSERT OR REPLACE, so an insert that clashes with a unique key
   * replaces the existing row instead of failing.
   */
  private val __insertionAdapterOfFollowDbItem: EntityInsertionAdapter<FollowDbItem>

  /**
   * Rewrites every column of one existing row, which it finds by the entity's own id and type.
   */
  private val __updateAdapterOfFollowDbItem: EntityDeletionOrUpdateAdapter<FollowDbItem>

  /**
   * Each SharedSQLiteStatement below compiles its SQL once and hands out that one statement
   * through acquire and release. A caller must release it before the statement can be reused.
   */
  private val __preparedStmtOfFollow: SharedSQLiteStatement

  private val __preparedStmtOfUnfollow: SharedSQLiteStatement

  private val __preparedStmtOfUpdateDisplayNameAndImage: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  init {
    // The bind positions 1 to 9 follow the column order in this INSERT, so adding or reordering a
    // column means changing both the list and the binds.
    this.__insertionAdapterOfFollowDbItem = object : EntityInsertionAdapter<FollowDbItem>(__db) {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `FollowDbItem` (`id`,`type`,`displayName`,`alias`,`imageUrl`,`count`,`isFollowed`,`notificationFrequency`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FollowDbItem) {
        statement.bindString(1, entity.id)
        statement.bindString(2, __followTypeConverter.fromFollowType(entity.type))
        val _tmpDisplayName: String? = entity.displayName
        // Nullable fields get an explicit bindNull, because bindString does not take a null value.
        if (_tmpDisplayName == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpDisplayName)
        }
        val _tmpAlias: String? = entity.alias
        if (_tmpAlias == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpAlias)
        }
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpImageUrl)
        }
        // Count is an Int widened to Long for SQLite. When it is read back, getInt narrows it
        // again.
        statement.bindLong(6, entity.count.toLong())
        // isFollowed is stored as text, not as a boolean. The raw follow and unfollow SQL writes
        // the literals TRUE and FALSE into this same column, so toFollowState must accept the
        // strings that both paths produce.
        statement.bindString(7, __followTypeConverter.fromFollowState(entity.isFollowed))
        statement.bindString(8, __followTypeConverter.fromNotificationFrequency(entity.notificationFrequency))
        statement.bindLong(9, entity.updateTime)
      }
    }
    this.__updateAdapterOfFollowDbItem = object : EntityDeletionOrUpdateAdapter<FollowDbItem>(__db) {
      // The WHERE clause uses the same entity's id and type as the SET clause. If no row has that
      // key, the statement changes nothing and does not insert one.
      protected override fun createQuery(): String = "UPDATE OR ABORT `FollowDbItem` SET `id` = ?,`type` = ?,`displayName` = ?,`alias` = ?,`imageUrl` = ?,`count` = ?,`isFollowed` = ?,`notificationFrequency` = ?,`updateTime` = ? WHERE `id` = ? AND `type` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: FollowDbItem) {
        statement.bindString(1, entity.id)
        statement.bindString(2, __followTypeConverter.fromFollowType(entity.type))
        val _tmpDisplayName: String? = entity.displayName
        if (_tmpDisplayName == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpDisplayName)
        }
        val _tmpAlias: String? = entity.alias
        if (_tmpAlias == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpAlias)
        }
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpImageUrl)
        }
        statement.bindLong(6, entity.count.toLong())
        statement.bindString(7, __followTypeConverter.fromFollowState(entity.isFollowed))
        statement.bindString(8, __followTypeConverter.fromNotificationFrequency(entity.notificationFrequency))
        statement.bindLong(9, entity.updateTime)
        // Positions 10 and 11 repeat the key for the WHERE clause, after the nine SET values.
        statement.bindString(10, entity.id)
        statement.bindString(11, __followTypeConverter.fromFollowType(entity.type))
      }
    }
    this.__preparedStmtOfFollow = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // Increments count with no upper bound and marks the row followed. It only touches an
        // existing row, so following an item that was never inserted does nothing.
        val _query: String = "UPDATE FollowDbItem SET count=count+1, isFollowed=\"TRUE\", updateTime=? WHERE id=? AND type=?"
        return _query
      }
    }
    this.__preparedStmtOfUnfollow = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // MAX keeps count from going negative. For example, count 3 becomes 2, and count 0 stays 0
        // even when unfollow is repeated.
        val _query: String = "UPDATE FollowDbItem SET count=MAX(count-1, 0), isFollowed=\"FALSE\", updateTime=? WHERE id=? AND type=?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateDisplayNameAndImage = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // Changes only the display fields. Alias, count, follow state and updateTime stay as they
        // were.
        val _query: String = "UPDATE FollowDbItem SET displayName=?, imageUrl=? WHERE id=? AND type=?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM FollowDbItem"
        return _query
      }
    }
  }

  /**
   * All items go in one transaction, so if any insert throws, setTransactionSuccessful is skipped
   * and none of them are kept. An empty vararg writes nothing.
   */
  public override suspend fun insert(vararg item: FollowDbItem): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfFollowDbItem.insert(item)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun update(item: FollowDbItem): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // handle binds and runs the UPDATE for this one entity. The count of changed rows is
        // dropped, so a missing row is not reported.
        __updateAdapterOfFollowDbItem.handle(item)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Binds updateTime, id and type in the order of the placeholders in the follow SQL.
   */
  public override suspend fun follow(
    itemId: String,
    type: FollowType,
    updateTime: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // Binding happens on the shared statement before the transaction opens. The outer finally
      // returns the statement to its owner whether or not the update succeeds.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfFollow.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updateTime)
      _argIndex = 2
      _stmt.bindString(_argIndex, itemId)
      _argIndex = 3
      // The type is bound in its converter string form, the same form insert wrote, so the WHERE
      // clause can match it.
      _stmt.bindString(_argIndex, __followTypeConverter.fromFollowType(type))
      try {
        __db.beginTransaction()
        try {
          // The number of affected rows is ignored, so the caller cannot tell whether any row
          // matched.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfFollow.release(_stmt)
      }
    }
  })

  public override suspend fun unfollow(
    itemId: String,
    type: FollowType,
    updateTime: Long,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // Same structure as follow: bind, run in a transaction, then release the shared statement.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUnfollow.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updateTime)
      _argIndex = 2
      _stmt.bindString(_argIndex, itemId)
      _argIndex = 3
      _stmt.bindString(_argIndex, __followTypeConverter.fromFollowType(type))
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUnfollow.release(_stmt)
      }
    }
  })

  public override suspend fun updateDisplayNameAndImage(
    itemId: String,
    type: FollowType,
    displayName: String,
    imageUrl: String?,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    // displayName is non-null and always bound as a string. imageUrl may be null.
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateDisplayNameAndImage.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, displayName)
      _argIndex = 2
      // A null imageUrl binds NULL, which clears any stored image URL instead of leaving it
      // unchanged.
      if (imageUrl == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, imageUrl)
      }
      _argIndex = 3
      _stmt.bindString(_argIndex, itemId)
      _argIndex = 4
      _stmt.bindString(_argIndex, __followTypeConverter.fromFollowType(type))
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateDisplayNameAndImage.release(_stmt)
      }
    }
  })

  /**
   * Clears every row of every type in one statement.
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

  /**
   * This statement is built per call instead of shared, because the number of placeholders depends
   * on the list size.
   */
  public override suspend fun deleteTypes(types: List<FollowType>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // The IN list gets one placeholder per requested type
      val _stringBuilder: StringBuilder = newStringBuilder()
      _stringBuilder.append("DELETE FROM FollowDbItem WHERE type in (")
      // One placeholder is added per element. For example, three types give "type in (?,?,?)", and
      // the loop below binds positions 1, 2 and 3.
      appendPlaceholders(_stringBuilder, types.size)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
      var _argIndex: Int = 1
      for (_item: FollowType in types) {
        // Each FollowType is bound in the same string form that insert stored it in.
        _stmt.bindString(_argIndex, __followTypeConverter.fromFollowType(_item))
        _argIndex++
      }
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  // Runs the interface's default implementation inside a transaction
  public override suspend fun followAndGetPreviousState(
    itemId: String,
    type: FollowType,
    updateTime: Long,
  ): FollowDbItem? = __db.withTransaction {
    // withTransaction holds one transaction open while the interface body runs, so the suspend
    // calls it makes on this DAO happen inside that single transaction.
    super@FollowDbItemDao_Impl.followAndGetPreviousState(itemId, type, updateTime)
  }

  // Runs the interface's default implementation inside a transaction
  public override suspend fun unfollowAndGetPreviousState(
    itemId: String,
    type: FollowType,
    updateTime: Long,
  ): FollowDbItem? = __db.withTransaction {
    // Same wrapping as followAndGetPreviousState, around the unfollow variant.
    super@FollowDbItemDao_Impl.unfollowAndGetPreviousState(itemId, type, updateTime)
  }

  /**
   * Returns the row matching the id and type, or null if there is none. The query statement comes
   * from a pool and is released in the finally block once the cursor is closed.
   */
  public override suspend fun `get`(itemId: String, type: FollowType): FollowDbItem? {
    val _sql: String = "SELECT * FROM FollowDbItem WHERE id=? AND type=?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, itemId)
    _argIndex = 2
    _statement.bindString(_argIndex, __followTypeConverter.fromFollowType(type))
    // The cancellation signal lets cancelling the calling coroutine cancel the running query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // Passing false means the read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<FollowDbItem?> {
      public override fun call(): FollowDbItem? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column indexes are looked up by name, so this read is not tied to the column order of
          // SELECT *. A missing column throws.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
          val _cursorIndexOfAlias: Int = getColumnIndexOrThrow(_cursor, "alias")
          val _cursorIndexOfImageUrl: Int = getColumnIndexOrThrow(_cursor, "imageUrl")
          val _cursorIndexOfCount: Int = getColumnIndexOrThrow(_cursor, "count")
          val _cursorIndexOfIsFollowed: Int = getColumnIndexOrThrow(_cursor, "isFollowed")
          val _cursorIndexOfNotificationFrequency: Int = getColumnIndexOrThrow(_cursor, "notificationFrequency")
          val _cursorIndexOfUpdateTime: Int = getColumnIndexOrThrow(_cursor, "updateTime")
          val _result: FollowDbItem?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpType: FollowType
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfType)
            // The text column is turned back into a FollowType. This depends on the converter
            // reversing fromFollowType.
            _tmpType = __followTypeConverter.toFollowType(_tmp_1)
            val _tmpDisplayName: String?
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
            }
            val _tmpAlias: String?
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _tmpAlias = null
            } else {
              _tmpAlias = _cursor.getString(_cursorIndexOfAlias)
            }
            val _tmpImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl)
            }
            val _tmpCount: Int
            _tmpCount = _cursor.getInt(_cursorIndexOfCount)
            val _tmpIsFollowed: FollowState
            val _tmp_2: String
            _tmp_2 = _cursor.getString(_cursorIndexOfIsFollowed)
            _tmpIsFollowed = __followTypeConverter.toFollowState(_tmp_2)
            val _tmpNotificationFrequency: NotificationFrequency
            val _tmp_3: String
            _tmp_3 = _cursor.getString(_cursorIndexOfNotificationFrequency)
            _tmpNotificationFrequency = __followTypeConverter.toNotificationFrequency(_tmp_3)
            val _tmpUpdateTime: Long
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime)
            // The constructor arguments follow the same field order that the insert binds use.
            _result = FollowDbItem(_tmpId,_tmpType,_tmpDisplayName,_tmpAlias,_tmpImageUrl,_tmpCount,_tmpIsFollowed,_tmpNotificationFrequency,_tmpUpdateTime)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Unlike get, this method keeps the bound statement for the whole life of the LiveData, because
   * call runs again on every invalidation. For that reason the statement is released in finalize
   * and not after each run.
   */
  public override fun getLiveData(itemId: String, type: FollowType): LiveData<FollowDbItem?> {
    val _sql: String = "SELECT * FROM FollowDbItem WHERE id=? AND type=?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, itemId)
    _argIndex = 2
    _statement.bindString(_argIndex, __followTypeConverter.fromFollowType(type))
    // Listing FollowDbItem makes any write to that table trigger a new run of call. The LiveData
    // then emits the new row, or null once the row is gone.
    return __db.invalidationTracker.createLiveData(arrayOf("FollowDbItem"), false, object : Callable<FollowDbItem?> {
      protected fun finalize() {
        _statement.release()
      }

      public override fun call(): FollowDbItem? {
        // Only the cursor is closed here. The statement must stay bound for the next run.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
          val _cursorIndexOfAlias: Int = getColumnIndexOrThrow(_cursor, "alias")
          val _cursorIndexOfImageUrl: Int = getColumnIndexOrThrow(_cursor, "imageUrl")
          val _cursorIndexOfCount: Int = getColumnIndexOrThrow(_cursor, "count")
          val _cursorIndexOfIsFollowed: Int = getColumnIndexOrThrow(_cursor, "isFollowed")
          val _cursorIndexOfNotificationFrequency: Int = getColumnIndexOrThrow(_cursor, "notificationFrequency")
          val _cursorIndexOfUpdateTime: Int = getColumnIndexOrThrow(_cursor, "updateTime")
          val _result: FollowDbItem?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpType: FollowType
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfType)
            _tmpType = __followTypeConverter.toFollowType(_tmp_1)
            val _tmpDisplayName: String?
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
            }
            val _tmpAlias: String?
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _tmpAlias = null
            } else {
              _tmpAlias = _cursor.getString(_cursorIndexOfAlias)
            }
            val _tmpImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl)
            }
            val _tmpCount: Int
            _tmpCount = _cursor.getInt(_cursorIndexOfCount)
            val _tmpIsFollowed: FollowState
            val _tmp_2: String
            _tmp_2 = _cursor.getString(_cursorIndexOfIsFollowed)
            _tmpIsFollowed = __followTypeConverter.toFollowState(_tmp_2)
            val _tmpNotificationFrequency: NotificationFrequency
            val _tmp_3: String
            _tmp_3 = _cursor.getString(_cursorIndexOfNotificationFrequency)
            _tmpNotificationFrequency = __followTypeConverter.toNotificationFrequency(_tmp_3)
            val _tmpUpdateTime: Long
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime)
            _result = FollowDbItem(_tmpId,_tmpType,_tmpDisplayName,_tmpAlias,_tmpImageUrl,_tmpCount,_tmpIsFollowed,_tmpNotificationFrequency,_tmpUpdateTime)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }
    })
  }

  /**
   * Returns followed items of one type that have a display name, newest updateTime first, with at
   * most count of them. For example, count 5 with 8 matching rows gives the 5 most recently
   * updated. In SQLite a negative LIMIT means no limit.
   */
  public override fun getLatestUpdatedFollowed(count: Int, type: FollowType):
      LiveData<List<FollowDbItem>> {
    // Rows with a null displayName are left out even when they are followed. The literal TRUE must
    // match the string that fromFollowState produces for a followed item, or those rows never
    // match.
    val _sql: String = "SELECT * FROM FollowDbItem WHERE type=? AND isFollowed=\"TRUE\" AND displayName IS NOT NULL ORDER BY updateTime DESC LIMIT ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, __followTypeConverter.fromFollowType(type))
    _argIndex = 2
    // Count is bound as the LIMIT value, after the type placeholder.
    _statement.bindLong(_argIndex, count.toLong())
    // The query runs again on each FollowDbItem invalidation, so the list is rebuilt from scratch
    // every time.
    return __db.invalidationTracker.createLiveData(arrayOf("FollowDbItem"), false, object : Callable<List<FollowDbItem>?> {
      protected fun finalize() {
        _statement.release()
      }

      public override fun call(): List<FollowDbItem> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
          val _cursorIndexOfAlias: Int = getColumnIndexOrThrow(_cursor, "alias")
          val _cursorIndexOfImageUrl: Int = getColumnIndexOrThrow(_cursor, "imageUrl")
          val _cursorIndexOfCount: Int = getColumnIndexOrThrow(_cursor, "count")
          val _cursorIndexOfIsFollowed: Int = getColumnIndexOrThrow(_cursor, "isFollowed")
          val _cursorIndexOfNotificationFrequency: Int = getColumnIndexOrThrow(_cursor, "notificationFrequency")
          val _cursorIndexOfUpdateTime: Int = getColumnIndexOrThrow(_cursor, "updateTime")
          // The list is sized up front from the cursor's row count.
          val _result: MutableList<FollowDbItem> = ArrayList<FollowDbItem>(_cursor.getCount())
          // moveToNext starts before the first row, so every row is visited. An empty result emits
          // an empty list, not null.
          while (_cursor.moveToNext()) {
            val _item: FollowDbItem
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpType: FollowType
            val _tmp_1: String
            _tmp_1 = _cursor.getString(_cursorIndexOfType)
            _tmpType = __followTypeConverter.toFollowType(_tmp_1)
            val _tmpDisplayName: String?
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
            }
            val _tmpAlias: String?
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _tmpAlias = null
            } else {
              _tmpAlias = _cursor.getString(_cursorIndexOfAlias)
            }
            val _tmpImageUrl: String?
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl)
            }
            val _tmpCount: Int
            _tmpCount = _cursor.getInt(_cursorIndexOfCount)
            val _tmpIsFollowed: FollowState
            val _tmp_2: String
            _tmp_2 = _cursor.getString(_cursorIndexOfIsFollowed)
            _tmpIsFollowed = __followTypeConverter.toFollowState(_tmp_2)
            val _tmpNotificationFrequency: NotificationFrequency
            val _tmp_3: String
            _tmp_3 = _cursor.getString(_cursorIndexOfNotificationFrequency)
            _tmpNotificationFrequency = __followTypeConverter.toNotificationFrequency(_tmp_3)
            val _tmpUpdateTime: Long
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime)
            _item = FollowDbItem(_tmpId,_tmpType,_tmpDisplayName,_tmpAlias,_tmpImageUrl,_tmpCount,_tmpIsFollowed,_tmpNotificationFrequency,_tmpUpdateTime)
            // Rows are added in cursor order, which keeps the updateTime DESC ordering.
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }
    })
  }

  public companion object {
    /**
     * Returns no converters because this class creates its own FollowTypeConverter as a field
     * instead of taking one from outside.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
