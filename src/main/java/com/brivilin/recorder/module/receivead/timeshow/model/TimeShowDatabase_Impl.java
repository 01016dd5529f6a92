/*
 * Room database implementation for two tables: one row of time-show extras per ad set, and
 * per-ad-info enable flags keyed by ad set and ad info id. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops and validates the schema at version 2, then hands that callback to
 * the configured SQLite open helper factory. onOpen records the open database and starts the
 * invalidation tracker, which watches the two tables named in createInvalidationTracker.
 * clearAllTables empties both tables in one transaction, and getTimeShowDao lazily builds one
 * shared DAO bound to this database.
 */
package com.brivilin.recorder.module.receivead.timeshow.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.brivilin.recorder.TimeShowDao;
import com.brivilin.recorder.TimeShowDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class TimeShowDatabase_Impl extends TimeShowDatabase {
  /**
   * Volatile so that the unlocked first read in getTimeShowDao sees a DAO fully published by
   * another thread that set it under the lock.
   */
  private volatile TimeShowDao _timeShowDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string passed after this delegate must equal the one written into
    // room_master_table in createAllTables, or the stored schema is treated as different from this
    // code's schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // adSetId is the only primary key, so each ad set holds at most one extras row; INTEGER
        // columns are NOT NULL while TEXT columns allow null, and validateMigration expects
        // exactly this shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TimeShowExtrasEntity` (`adSetId` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `introOutroId` INTEGER NOT NULL, `introOutroDuration` INTEGER NOT NULL, `introOutroEnable` INTEGER NOT NULL, `introOutroVerticalUrl` TEXT, `introOutroHorizontalUrl` TEXT, `logoId` INTEGER NOT NULL, `logoName` TEXT, `logoEnable` INTEGER NOT NULL, `logoUrl` TEXT, `videoInVideoId` INTEGER NOT NULL, `videoInVideoInterval` INTEGER NOT NULL, `videoInVideoEnable` INTEGER NOT NULL, `videoOnVideoUrl` TEXT, `livePauseId` INTEGER NOT NULL, `livePauseEnable` INTEGER NOT NULL, `livePauseUrl` TEXT, `productPurchaseLink` TEXT, `productVideoLink` TEXT, PRIMARY KEY(`adSetId`))");
        // The composite key (adSetId, adInfoId) lets an ad set have many ad info rows, but each ad
        // info id only once per set; inserting a duplicate pair conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timeshow_enable_table` (`adSetId` INTEGER NOT NULL, `adSetType` TEXT, `adInfoId` INTEGER NOT NULL, `adInfoType` TEXT, `adInfoEnable` INTEGER NOT NULL, PRIMARY KEY(`adSetId`, `adInfoId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row id 42 with INSERT OR REPLACE keeps a single identity row even when this runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"db867363328d09a836f8849ba2ef9e75\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped. room_master_table stays, and createAllTables overwrites
        // its row.
        _db.execSQL("DROP TABLE IF EXISTS `TimeShowExtrasEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `timeshow_enable_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is recorded before tracker setup and the user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected columns, each with name, SQL type, NOT NULL flag and primary-key position (0
        // means not part of the key, 1 means first key column); these must match the CREATE
        // statement above or validation throws after a migration.
        final HashMap<String, TableInfo.Column> _columnsTimeShowExtrasEntity = new HashMap<String, TableInfo.Column>(21);
        _columnsTimeShowExtrasEntity.put("adSetId", new TableInfo.Column("adSetId", "INTEGER", true, 1));
        _columnsTimeShowExtrasEntity.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("introOutroId", new TableInfo.Column("introOutroId", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("introOutroDuration", new TableInfo.Column("introOutroDuration", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("introOutroEnable", new TableInfo.Column("introOutroEnable", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("introOutroVerticalUrl", new TableInfo.Column("introOutroVerticalUrl", "TEXT", false, 0));
        _columnsTimeShowExtrasEntity.put("introOutroHorizontalUrl", new TableInfo.Column("introOutroHorizontalUrl", "TEXT", false, 0));
        _columnsTimeShowExtrasEntity.put("logoId", new TableInfo.Column("logoId", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("logoName", new TableInfo.Column("logoName", "TEXT", false, 0));
        _columnsTimeShowExtrasEntity.put("logoEnable", new TableInfo.Column("logoEnable", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0));
        _columnsTimeShowExtrasEntity.put("videoInVideoId", new TableInfo.Column("videoInVideoId", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("videoInVideoInterval", new TableInfo.Column("videoInVideoInterval", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("videoInVideoEnable", new TableInfo.Column("videoInVideoEnable", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("videoOnVideoUrl", new TableInfo.Column("videoOnVideoUrl", "TEXT", false, 0));
        _columnsTimeShowExtrasEntity.put("livePauseId", new TableInfo.Column("livePauseId", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("livePauseEnable", new TableInfo.Column("livePauseEnable", "INTEGER", true, 0));
        _columnsTimeShowExtrasEntity.put("livePauseUrl", new TableInfo.Column("livePauseUrl", "TEXT", false, 0));
        _columnsTimeShowExtrasEntity.put("productPurchaseLink", new TableInfo.Column("productPurchaseLink", "TEXT", false, 0));
        _columnsTimeShowExtrasEntity.put("productVideoLink", new TableInfo.Column("productVideoLink", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeShowExtrasEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeShowExtrasEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeShowExtrasEntity = new TableInfo("TimeShowExtrasEntity", _columnsTimeShowExtrasEntity, _foreignKeysTimeShowExtrasEntity, _indicesTimeShowExtrasEntity);
        // TableInfo.read inspects the live table, and equals compares columns, foreign keys and
        // indices, so any drift, such as a column changing to nullable, throws below.
        final TableInfo _existingTimeShowExtrasEntity = TableInfo.read(_db, "TimeShowExtrasEntity");
        if (! _infoTimeShowExtrasEntity.equals(_existingTimeShowExtrasEntity)) {
          throw new IllegalStateException("Migration didn't properly handle TimeShowExtrasEntity(com.brivilin.recorder.module.receivead.timeshow.model.TimeShowExtrasEntity).\n"
                  + " Expected:\n" + _infoTimeShowExtrasEntity + "\n"
                  + " Found:\n" + _existingTimeShowExtrasEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTimeshowEnableTable = new HashMap<String, TableInfo.Column>(5);
        _columnsTimeshowEnableTable.put("adSetId", new TableInfo.Column("adSetId", "INTEGER", true, 1));
        _columnsTimeshowEnableTable.put("adSetType", new TableInfo.Column("adSetType", "TEXT", false, 0));
        // adInfoId is position 2 of the key, after adSetId at 1, matching PRIMARY KEY(`adSetId`,
        // `adInfoId`).
        _columnsTimeshowEnableTable.put("adInfoId", new TableInfo.Column("adInfoId", "INTEGER", true, 2));
        _columnsTimeshowEnableTable.put("adInfoType", new TableInfo.Column("adInfoType", "TEXT", false, 0));
        _columnsTimeshowEnableTable.put("adInfoEnable", new TableInfo.Column("adInfoEnable", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeshowEnableTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeshowEnableTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeshowEnableTable = new TableInfo("timeshow_enable_table", _columnsTimeshowEnableTable, _foreignKeysTimeshowEnableTable, _indicesTimeshowEnableTable);
        final TableInfo _existingTimeshowEnableTable = TableInfo.read(_db, "timeshow_enable_table");
        if (! _infoTimeshowEnableTable.equals(_existingTimeshowEnableTable)) {
          throw new IllegalStateException("Migration didn't properly handle timeshow_enable_table(com.brivilin.recorder.module.receivead.timeshow.model.TimeShowAdInfoEntity).\n"
                  + " Expected:\n" + _infoTimeshowEnableTable + "\n"
                  + " Found:\n" + _existingTimeshowEnableTable);
        }
      }
    }, "db867363328d09a836f8849ba2ef9e75", "28a92e8c209fb0a9f99c7d6537aba0ba");
    // The helper config uses the configured file name and the callback above; the factory taken
    // from configuration supplies the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so both tables are emptied or, on failure, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TimeShowExtrasEntity`");
      _db.execSQL("DELETE FROM `timeshow_enable_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint moves pending pages into the main file,
      // and VACUUM then rebuilds it; VACUUM is skipped while an outer transaction is still open,
      // because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Every entity table must be listed here so that observers of queries on it are notified of
    // changes.
    return new InvalidationTracker(this, "TimeShowExtrasEntity","timeshow_enable_table");
  }

  @Override
  public TimeShowDao getTimeShowDao() {
    // Double-checked locking: the fast path returns without locking once the DAO exists, and the
    // re-check inside the lock makes two racing threads create only one DAO.
    if (_timeShowDao != null) {
      return _timeShowDao;
    } else {
      synchronized(this) {
        if(_timeShowDao == null) {
          _timeShowDao = new TimeShowDao_Impl(this);
        }
        return _timeShowDao;
      }
    }
  }
}
