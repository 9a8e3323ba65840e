/*
 * Room database implementation for the single FollowDbItem table at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, validates and opens that
 * table, passing those events on to registered callbacks. onOpen also stores the database and
 * starts the invalidation tracker, which watches FollowDbItem. The DAO is built lazily against
 * this instance, and getRequiredTypeConverters reports the converters that DAO needs.
 */
package com.yahoo.mobile.client.android.abu.follow.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("UNCHECKED_CAST")
internal class FollowDatabase_Impl : FollowDatabase() {
  /**
   * Built on the first followDbItemDao call and then reused, so every caller shares one DAO
   * instance.
   */
  private val _followDbItemDao: Lazy<FollowDbItemDao> = lazy {
    FollowDbItemDao_Impl(this)
  }

  /**
   * Must run off the main thread. Rows are deleted inside a transaction; the finally block ends
   * it, forces a full WAL checkpoint so the deletion reaches the main file, and runs VACUUM only
   * when no outer transaction is still open, since SQLite cannot VACUUM inside a transaction.
   */
  override fun clearAllTables() {
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `FollowDbItem`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap = mutableMapOf<String, String>()
    val _viewTables = mutableMapOf<String, Set<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "FollowDbItem")
  }

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 1 passed to Delegate is the schema version this code expects.
    val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // The composite primary key (id, type) lets the same id exist once per type; enum-like
        // fields are stored as TEXT, count and updateTime as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FollowDbItem` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `displayName` TEXT, `alias` TEXT, `imageUrl` TEXT, `count` INTEGER NOT NULL, `isFollowed` TEXT NOT NULL, `notificationFrequency` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Records the identity hash that RoomOpenHelper later compares with the expected hash
        // passed below, to detect a schema mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a4a4dfabb55f913a7480923fe994b65')")
      }

      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `FollowDbItem`")
        // Callbacks are notified only after the table is dropped; the list is null when none were
        // registered.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      override fun onOpen(db: SupportSQLiteDatabase) {
        // The database is stored before the tracker is initialized and callbacks run, so both see
        // the opened database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Compares the expected layout with what TableInfo.read finds in the file. The fourth Column
      // argument is the primary key position (id 1, type 2, others 0), the third is NOT NULL. Any
      // difference returns an invalid result whose message lists Expected and Found.
      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsFollowDbItem = HashMap<String, TableInfo.Column>(9)
        _columnsFollowDbItem.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("type", TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("alias", TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("count", TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("isFollowed", TableInfo.Column("isFollowed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("notificationFrequency", TableInfo.Column("notificationFrequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowDbItem.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFollowDbItem = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFollowDbItem = HashSet<TableInfo.Index>(0)
        val _infoFollowDbItem = TableInfo("FollowDbItem", _columnsFollowDbItem, _foreignKeysFollowDbItem, _indicesFollowDbItem)
        val _existingFollowDbItem = TableInfo.read(db, "FollowDbItem")
        if (!_infoFollowDbItem.equals(_existingFollowDbItem)) {
          return RoomOpenHelper.ValidationResult(false, """
              |FollowDbItem(com.yahoo.mobile.client.android.abu.follow.db.FollowDbItem).
              | Expected:
              |""".trimMargin() + _infoFollowDbItem + """
              |
              | Found:
              |""".trimMargin() + _existingFollowDbItem)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "2a4a4dfabb55f913a7480923fe994b65", "a1e685fc95dae37218136f9b3d9dec66")
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * No auto migrations or specs are required, so both methods return empty collections.
   */
  override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations = ArrayList<Migration>()
    return _autoMigrations
  }

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Maps the DAO class to the converters its generated implementation declares.
   */
  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(FollowDbItemDao::class.java, FollowDbItemDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  override fun followDbItemDao(): FollowDbItemDao = _followDbItemDao.value
}
