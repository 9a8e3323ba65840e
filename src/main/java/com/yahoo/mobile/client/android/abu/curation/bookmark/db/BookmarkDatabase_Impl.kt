/*
 * Implements BookmarkDatabase on Room and SQLite, with one table, BookmarkDbItem. Room calls
 * createOpenHelper and createInvalidationTracker while it builds the database. The open helper's
 * delegate creates the table, checks that its shape matches the entity, and drops it when a
 * migration destroys data. The tracker watches that table so DAO LiveData reloads after writes.
 * bookmarkDao gives out one DAO that is bound to this database and built on first use.
 */
package com.yahoo.mobile.client.android.abu.curation.bookmark.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Written in the form Room's compiler generates (Room.inMemoryDatabaseBuilder finds it by name).
 */
@Suppress("UNCHECKED_CAST")
class BookmarkDatabase_Impl : BookmarkDatabase() {
  /**
   * The DAO and its prepared statements are built on the first bookmarkDao() call, then reused.
   * Kotlin's default lazy is synchronized, so callers on different threads get the same instance.
   */
  private val _bookmarkDbItemDao: Lazy<BookmarkDbItemDao> = lazy {
    BookmarkDbItemDao_Impl(this)
  }

  override fun clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `BookmarkDbItem`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap = mutableMapOf<String, String>()
    val _viewTables = mutableMapOf<String, Set<String>>()
    // Both maps are empty because the schema has no FTS shadow tables and no views. Only
    // BookmarkDbItem writes invalidate observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "BookmarkDbItem")
  }

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 1 passed to Delegate must equal the version in @Database. When the stored version
    // differs, Room migrates, and getAutoMigrations here supplies no migrations.
    val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // The column names, types, NOT NULL flags and primary key must match onValidateSchema
        // exactly, or opening the database fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkDbItem` (`uuid` TEXT NOT NULL, `isSaved` TEXT NOT NULL, PRIMARY KEY(`uuid`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The stored identity hash must equal the first string passed to RoomOpenHelper below.
        // Room compares the two on open to notice that the schema changed.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e52191b02a22d6a7b454d756f1cbb7b2')")
      }

      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `BookmarkDbItem`")
        // The callback list is read into a local so the null check and the loop use the same list.
        // This pattern repeats in onCreate and onOpen.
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
        // The connection is stored and the tracker is started before user callbacks run, so those
        // callbacks see a usable database.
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

      // Builds the expected TableInfo and compares it with what TableInfo.read finds in the file.
      // A mismatch returns false with both descriptions, and Room then refuses to open the
      // database.
      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsBookmarkDbItem = HashMap<String, TableInfo.Column>(2)
        // Column arguments are name, type, NOT NULL, position in the primary key (1 for uuid, 0
        // for isSaved, which is not part of the key) and default value.
        _columnsBookmarkDbItem.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBookmarkDbItem.put("isSaved", TableInfo.Column("isSaved", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBookmarkDbItem = HashSet<TableInfo.ForeignKey>(0)
        val _indicesBookmarkDbItem = HashSet<TableInfo.Index>(0)
        val _infoBookmarkDbItem = TableInfo("BookmarkDbItem", _columnsBookmarkDbItem, _foreignKeysBookmarkDbItem, _indicesBookmarkDbItem)
        val _existingBookmarkDbItem = TableInfo.read(db, "BookmarkDbItem")
        if (!_infoBookmarkDbItem.equals(_existingBookmarkDbItem)) {
          return RoomOpenHelper.ValidationResult(false, """
              |BookmarkDbItem(com.yahoo.mobile.client.android.abu.curation.bookmark.db.BookmarkDbItem).
              | Expected:
              |""".trimMargin() + _infoBookmarkDbItem + """
              |
              | Found:
              |""".trimMargin() + _existingBookmarkDbItem)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "e52191b02a22d6a7b454d756f1cbb7b2", "d652df350a3697c47f9ca7a4f6fc185d")
    // config.name is null when the database is built in memory, so no file is created.
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * There are no auto-migrations, so schema changes rely on what the builder configuration
   * provides.
   */
  override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations = ArrayList<Migration>()
    return _autoMigrations
  }

  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
    // Declares, per DAO, the @TypeConverters classes Room must supply. The DAO converts
    // BookmarkState itself, so the list is empty.
    _typeConvertersMap.put(BookmarkDbItemDao::class.java, BookmarkDbItemDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns the same DAO instance on every call.
   */
  override fun bookmarkDao(): BookmarkDbItemDao = _bookmarkDbItemDao.value
}
