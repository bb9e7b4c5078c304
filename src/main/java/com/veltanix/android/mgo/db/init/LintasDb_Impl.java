/*
 * Concrete Room database behind LintasDb: it creates, validates and drops the penumpang table at
 * schema version 1 and tracks that table for change notifications. It also hands out one
 * PenumpangDaoImpl, created lazily. createOpenHelper wires a RoomOpenHelper delegate into the
 * configured SQLite open-helper factory. The delegate's onOpen stores the opened handle and starts
 * invalidation tracking before the registered callbacks run. clearAllTables empties the table off
 * the main thread.
 */
package com.veltanix.android.mgo.db.init;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.dao.PenumpangDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LintasDb_Impl extends LintasDb {
  private volatile PenumpangDao _penumpangDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version this delegate creates and validates.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `penumpang` (`penumpang_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nama_penumpang` TEXT, `telepon` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is the same string passed as the first hash argument below. Room
        // compares them on open to tell whether the on-disk schema matches this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0267ba6a58be8c881cb611ae92ad714')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This drops the only table and then runs every registered callback's
        // onDestructiveMigration(). With no
        // callbacks registered, only the drop happens.
        _db.execSQL("DROP TABLE IF EXISTS `penumpang`");
        if (LintasDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LintasDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LintasDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (LintasDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LintasDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LintasDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before internalInitInvalidationTracker(_db) and the callbacks run,
        // so both already see the opened
        // database.
        LintasDb_Impl.this.mDatabase = _db;
        LintasDb_Impl.this.internalInitInvalidationTracker(_db);
        if (LintasDb_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LintasDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LintasDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Called before any migration step. This schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPenumpang = new HashMap<String, TableInfo.Column>(3);
        // Expected shape: penumpang_id is a non-null INTEGER at primary key position 1, and the
        // two TEXT columns are nullable and not part of the key.
        _columnsPenumpang.put("penumpang_id", new TableInfo.Column("penumpang_id", "INTEGER", true, 1, null, 1));
        _columnsPenumpang.put("nama_penumpang", new TableInfo.Column("nama_penumpang", "TEXT", false, 0, null, 1));
        _columnsPenumpang.put("telepon", new TableInfo.Column("telepon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPenumpang = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPenumpang = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPenumpang = new TableInfo("penumpang", _columnsPenumpang, _foreignKeysPenumpang, _indicesPenumpang);
        final TableInfo _existingPenumpang = TableInfo.read(_db, "penumpang");
        // Any difference in columns, types, nullability, keys, foreign keys or indices returns
        // false, with a message showing both the expected and the found table.
        if (! _infoPenumpang.equals(_existingPenumpang)) {
          return new RoomOpenHelper.ValidationResult(false, "penumpang(com.veltanix.android.mgo.db.entity.Record).\n"
                  + " Expected:\n" + _infoPenumpang + "\n"
                  + " Found:\n" + _existingPenumpang);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "e0267ba6a58be8c881cb611ae92ad714", "9c4c84a1bc0e76ed24c6ff7a1db31caf");
    // The helper is built under configuration.name, so the name given to Room.databaseBuilder
    // decides which database file opens.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only penumpang is observed; there are no FTS shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "penumpang");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `penumpang`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction ends. VACUUM runs only when no outer
      // transaction is still open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PenumpangDao getPenumpangDao() {
    // Once the DAO exists this path takes no lock. The volatile field and the second check inside
    // the lock make concurrent first calls share one PenumpangDaoImpl.
    if (_penumpangDao != null) {
      return _penumpangDao;
    } else {
      synchronized(this) {
        if(_penumpangDao == null) {
          _penumpangDao = new PenumpangDaoImpl(this);
        }
        return _penumpangDao;
      }
    }
  }
}
