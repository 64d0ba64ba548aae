/*
 * Implements AppDatabase on top of RoomOpenHelper: createOpenHelper hands Room a delegate that
 * creates the schema at version 1, drops it for destructive migrations, checks the real tables
 * against the expected ones and wires up invalidation and callbacks on open. The schema is spelled
 * out twice, as SQL in createAllTables and as TableInfo in onValidateSchema, and any mismatch
 * between the two makes validation fail. createInvalidationTracker lists the observed tables,
 * clearAllTables empties them in one transaction, and getMyDao lazily builds the single
 * VideoDaoImpl shared by all callers.
 */
package com.bralazo.callflash.artcall.module.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The database that Room.databaseBuilder finds by the name AppDatabase_Impl. It creates the three
 * tables of AppDatabase's entities, with the columns that VideoDaoImpl's SQL reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table on creation and checked by RoomOpenHelper on every open.
  private static final String IDENTITY_HASH = "c5a1f0e27b9d4e3a8f6b2d1c0e9a7b54";

  /**
   * Volatile because getMyDao reads it without the lock; a thread that sees it non-null also sees
   * a fully built VideoDaoImpl.
   */
  private volatile MyDao _myDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version; a stored database at another version goes through
    // migration, or dropAllTables on a destructive one, before it is validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and types must match the CustomVideoInfoBean map in onValidateSchema
        // exactly. Only uniqid and update_time are NOT NULL; choose_this is a nullable INTEGER, so
        // a row may lack it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomVideoInfoBean` (`uniqid` TEXT NOT NULL, `video_path` TEXT, `origin_video_path` TEXT, `imagePath` TEXT, `item_name` TEXT, `update_time` INTEGER NOT NULL, `file_name` TEXT, `choose_this` INTEGER, PRIMARY KEY(`uniqid`))");
        // A non-unique index on the primary key column; validation expects it under exactly this
        // name, so renaming or dropping it fails the check.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CustomVideoInfoBean_uniqid` ON `CustomVideoInfoBean` (`uniqid`)");
        // Besides uniqid and update_time, he_native is the only NOT NULL column; expire_time,
        // has_voice, echelon, position, type and choose_this all accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoInfoBean` (`uniqid` TEXT NOT NULL, `video_url` TEXT, `small_image_url` TEXT, `big_image_url` TEXT, `item_name` TEXT, `update_time` INTEGER NOT NULL, `expire_time` INTEGER, `file_name` TEXT, `has_voice` INTEGER, `echelon` INTEGER, `position` INTEGER, `type` INTEGER, `he_native` INTEGER NOT NULL, `choose_this` INTEGER, PRIMARY KEY(`uniqid`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VideoInfoBean_uniqid` ON `VideoInfoBean` (`uniqid`)");
        // contactId is the primary key but has no NOT NULL, matching the notNull false it gets in
        // onValidateSchema; this table has no index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AddressBookBean` (`contactId` TEXT, `name` TEXT, `phoneNumber` TEXT, `letter` TEXT, `pinyin` TEXT, `bindVideoFileName` TEXT, `imagePath` TEXT, PRIMARY KEY(`contactId`))");
        // Room's own bookkeeping table, holding one row with the identity hash that is compared on
        // open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps a single row; INSERT OR REPLACE overwrites it when this runs again,
        // so the table never holds two hashes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration: the three entity tables are dropped here, and
        // createAllTables recreates them afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `CustomVideoInfoBean`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoInfoBean`");
        _db.execSQL("DROP TABLE IF EXISTS `AddressBookBean`");
        // mCallbacks can be null, so each callback loop is guarded before it runs.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, when the database file is first created, after the tables exist, so callbacks
      // can insert starting rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and callbacks run, so both see the opened database.
        mDatabase = _db;
        // Installs the triggers that tell the paged lists of every write to the three tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the actual one with TableInfo.read and
      // compares them in the order CustomVideoInfoBean, VideoInfoBean, AddressBookBean. It returns
      // on the first mismatch, so the message names only that table with its expected and found
      // descriptions.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 8 is this table's column count; the map must list exactly the columns of
        // createAllTables, because one extra or missing column makes equals false.
        final HashMap<String, TableInfo.Column> _columnsCustomVideoInfoBean = new HashMap<String, TableInfo.Column>(8);
        // Arguments are name, type affinity, notNull, primary-key position (1 for the first key
        // column, 0 for none), default value and origin.
        _columnsCustomVideoInfoBean.put("uniqid", new TableInfo.Column("uniqid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomVideoInfoBean.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomVideoInfoBean.put("origin_video_path", new TableInfo.Column("origin_video_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomVideoInfoBean.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomVideoInfoBean.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomVideoInfoBean.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomVideoInfoBean.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomVideoInfoBean.put("choose_this", new TableInfo.Column("choose_this", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomVideoInfoBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomVideoInfoBean = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, matching the plain CREATE INDEX.
        _indicesCustomVideoInfoBean.add(new TableInfo.Index("index_CustomVideoInfoBean_uniqid", false, Arrays.asList("uniqid")));
        final TableInfo _infoCustomVideoInfoBean = new TableInfo("CustomVideoInfoBean", _columnsCustomVideoInfoBean, _foreignKeysCustomVideoInfoBean, _indicesCustomVideoInfoBean);
        final TableInfo _existingCustomVideoInfoBean = TableInfo.read(_db, "CustomVideoInfoBean");
        if (! _infoCustomVideoInfoBean.equals(_existingCustomVideoInfoBean)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomVideoInfoBean(com.bralazo.callflash.artcall.bean.CustomVideoInfoBean).\n"
                  + " Expected:\n" + _infoCustomVideoInfoBean + "\n"
                  + " Found:\n" + _existingCustomVideoInfoBean);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoInfoBean = new HashMap<String, TableInfo.Column>(14);
        _columnsVideoInfoBean.put("uniqid", new TableInfo.Column("uniqid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("small_image_url", new TableInfo.Column("small_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("big_image_url", new TableInfo.Column("big_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("has_voice", new TableInfo.Column("has_voice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("echelon", new TableInfo.Column("echelon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // he_native is marked notNull, the same as in its CREATE TABLE, so a database where it
        // allows null fails here.
        _columnsVideoInfoBean.put("he_native", new TableInfo.Column("he_native", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoInfoBean.put("choose_this", new TableInfo.Column("choose_this", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoInfoBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoInfoBean = new HashSet<TableInfo.Index>(1);
        _indicesVideoInfoBean.add(new TableInfo.Index("index_VideoInfoBean_uniqid", false, Arrays.asList("uniqid")));
        final TableInfo _infoVideoInfoBean = new TableInfo("VideoInfoBean", _columnsVideoInfoBean, _foreignKeysVideoInfoBean, _indicesVideoInfoBean);
        final TableInfo _existingVideoInfoBean = TableInfo.read(_db, "VideoInfoBean");
        if (! _infoVideoInfoBean.equals(_existingVideoInfoBean)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoInfoBean(com.bralazo.callflash.artcall.bean.VideoInfoBean).\n"
                  + " Expected:\n" + _infoVideoInfoBean + "\n"
                  + " Found:\n" + _existingVideoInfoBean);
        }
        final HashMap<String, TableInfo.Column> _columnsAddressBookBean = new HashMap<String, TableInfo.Column>(7);
        // notNull false together with key position 1 matches the nullable primary key in the
        // CREATE TABLE.
        _columnsAddressBookBean.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressBookBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressBookBean.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressBookBean.put("letter", new TableInfo.Column("letter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressBookBean.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressBookBean.put("bindVideoFileName", new TableInfo.Column("bindVideoFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressBookBean.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddressBookBean = new HashSet<TableInfo.ForeignKey>(0);
        // An empty set, so an index added to AddressBookBean in SQL alone would fail validation.
        final HashSet<TableInfo.Index> _indicesAddressBookBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddressBookBean = new TableInfo("AddressBookBean", _columnsAddressBookBean, _foreignKeysAddressBookBean, _indicesAddressBookBean);
        final TableInfo _existingAddressBookBean = TableInfo.read(_db, "AddressBookBean");
        if (! _infoAddressBookBean.equals(_existingAddressBookBean)) {
          return new RoomOpenHelper.ValidationResult(false, "AddressBookBean(com.bralazo.callflash.artcall.bean.AddressBookBean).\n"
                  + " Expected:\n" + _infoAddressBookBean + "\n"
                  + " Found:\n" + _existingAddressBookBean);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH);
    // configuration.name names the database file; SupportSQLiteOpenHelper treats a null name as an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from Room's builder; the returned helper opens the file lazily, on the
    // first database access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views to map onto base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here notify observers; a new table left out of this list would not be
    // tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CustomVideoInfoBean","VideoInfoBean","AddressBookBean");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so the three deletes either all commit or all roll back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CustomVideoInfoBean`");
      _db.execSQL("DELETE FROM `VideoInfoBean`");
      _db.execSQL("DELETE FROM `AddressBookBean`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits or rolls back; the steps after it run in the finally block, so they
      // run even when a delete threw.
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file; the cursor is closed at once
      // because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call was nested in
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MyDao getMyDao() {
    // The lock is taken only on the slow path; the check inside it stops two threads from each
    // building a VideoDaoImpl.
    if (_myDao != null) {
      return _myDao;
    } else {
      synchronized(this) {
        if(_myDao == null) {
          // VideoDaoImpl is the MyDao implementation; it gets this database, so it shares the same
          // open helper and invalidation tracker.
          _myDao = new VideoDaoImpl(this);
        }
        return _myDao;
      }
    }
  }
}
