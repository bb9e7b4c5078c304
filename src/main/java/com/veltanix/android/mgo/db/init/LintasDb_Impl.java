package com.veltanix.android.mgo.db.init;

import androidx.room.b.e;
import androidx.room.g;
import androidx.room.l;

import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.dao.PenumpangDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LintasDb_Impl extends LintasDb {
  private volatile PenumpangDao _penumpangDao;

  @Override
  protected androidx.k.a.c_2 b(androidx.room.a_2 configuration) {
    final l _openHelper = new l(configuration, new l.a_2(1) {
      @Override
      public void b(androidx.k.a.b_2 _db) {
        // IF NOT EXISTS lets this run against a file that already holds the table.
        _db.c("CREATE TABLE IF NOT EXISTS `penumpang` (`penumpang_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nama_penumpang` TEXT, `telepon` TEXT)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This is the same hash string passed as the first argument to the helper below. Changing
        // the schema means changing both together.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0267ba6a58be8c881cb611ae92ad714')");
      }

      @Override
      public void a(androidx.k.a.b_2 _db) {
        // This drops the only table and then runs every registered callback's c(). With no
        // callbacks registered, only the drop happens.
        _db.c("DROP TABLE IF EXISTS `penumpang`");
        if (LintasDb_Impl.this.c != null) {
          for (int _i = 0, _size = LintasDb_Impl.this.c.size(); _i < _size; _i++) {
            LintasDb_Impl.this.c.get(_i).c(_db);
          }
        }
      }

      @Override
      protected void d(androidx.k.a.b_2 _db) {
        if (LintasDb_Impl.this.c != null) {
          for (int _i = 0, _size = LintasDb_Impl.this.c.size(); _i < _size; _i++) {
            LintasDb_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(androidx.k.a.b_2 _db) {
        // The handle is stored before a(_db) and the callbacks run, so both already see the opened
        // database.
        LintasDb_Impl.this.a = _db;
        LintasDb_Impl.this.a(_db);
        if (LintasDb_Impl.this.c != null) {
          for (int _i = 0, _size = LintasDb_Impl.this.c.size(); _i < _size; _i++) {
            LintasDb_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      @Override
      public void g(androidx.k.a.b_2 _db) {
        androidx.room.b.c_2.a(_db);
      }

      @Override
      protected l.b_2 f(androidx.k.a.b_2 _db) {
        final HashMap<String, e.a_2> _columnsPenumpang = new HashMap<String, e.a_2>(3);
        // penumpang_id is the only non-null column and sits at primary-key position 1. The two
        // TEXT columns are nullable and not part of the key.
        _columnsPenumpang.put("penumpang_id", new e.a_2("penumpang_id", "INTEGER", true, 1, null, 1));
        _columnsPenumpang.put("nama_penumpang", new e.a_2("nama_penumpang", "TEXT", false, 0, null, 1));
        _columnsPenumpang.put("telepon", new e.a_2("telepon", "TEXT", false, 0, null, 1));
        final HashSet<e.b_2> _foreignKeysPenumpang = new HashSet<e.b_2>(0);
        final HashSet<e.d> _indicesPenumpang = new HashSet<e.d>(0);
        final e _infoPenumpang = new e("penumpang", _columnsPenumpang, _foreignKeysPenumpang, _indicesPenumpang);
        final e _existingPenumpang = e.a(_db, "penumpang");
        // Any difference in columns, keys or indices from the file on disk yields a failed result
        // carrying both descriptions.
        if (! _infoPenumpang.equals(_existingPenumpang)) {
          return new l.b_2(false, "penumpang(com.veltanix.android.mgo.db.dao.PenumpangDb).\n"
                  + " Expected:\n" + _infoPenumpang + "\n"
                  + " Found:\n" + _existingPenumpang);
        }
        return new l.b_2(true, null);
      }

      @Override
      public void h(androidx.k.a.b_2 _db) {
      }
    }, "e0267ba6a58be8c881cb611ae92ad714", "9c4c84a1bc0e76ed24c6ff7a1db31caf");
    final androidx.k.a.c_2.b_2 _sqliteConfig = androidx.k.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openHelper)
        .a();
    final androidx.k.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the penumpang table is passed here, with no shadow tables and no views.
    return new g(this, _shadowTablesMap, _viewTables, "penumpang");
  }

  @Override
  public PenumpangDao getPenumpangDao() {
    // This is the same double-checked pattern as getInstance: a volatile field and a second null
    // check under the lock give one DAO per database.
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
