package com.veltanix.android.mgo.db.dao;

import android.database.Cursor;

import androidx.k.a.f;
import androidx.room.c_2;
import androidx.room.j;
import androidx.room.m;
import androidx.room.n;
import androidx.room.q;

import com.veltanix.android.mgo.db.entity.Record;

import io.reactivex.k;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PenumpangDaoImpl implements PenumpangDao {
  private final j __db;
  /**
   * The insertion adapter binds id, code and name into the three columns in that order.
   */
  private final c_2<Record> __insertionAdapterOfRecord;
  private final androidx.room.b_2<Record> __deletionAdapterOfRecord;
  private final q __preparedStmtOfDeleteById;
  private final q __preparedStmtOfDeleteAll;
  public PenumpangDaoImpl(j __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecord = new c_2<Record>(__db) {
      @Override
      public String a() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // duplicate nonzero id aborts the statement with a constraint error.
        return "INSERT OR ABORT INTO `penumpang` (`penumpang_id`,`nama_penumpang`,`telepon`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void a(f stmt, Record value) {
        // The id is always bound. Only code and name can be NULL, and they get an explicit null
        // bind.
        stmt.a(1, value.getId());
        if (value.getCode() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getCode());
        }
        if (value.getName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getName());
        }
      }
    };
    this.__deletionAdapterOfRecord = new androidx.room.b_2<Record>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `penumpang` WHERE `penumpang_id` = ?";
      }
    };
    this.__preparedStmtOfDeleteById = new q(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM penumpang WHERE penumpang_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new q(__db) {
      @Override
      public String a() {
        final String _query = "DELETE FROM penumpang";
        return _query;
      }
    };
  }

  @Override
  public io.reactivex.b_2 insert(final Record... record) {
    return io.reactivex.b_2.a(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // h() sits in finally so it runs even when a record fails to insert. j() is reached only
        // when every record went in.
        __db.g();
        try {
          __insertionAdapterOfRecord.a(record);
          __db.j();
          return null;
        } finally {
          __db.h();
        }
      }
    });
  }

  @Override
  public io.reactivex.b_2 deleteById(final long penumpangId) {
    return io.reactivex.b_2.a(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is taken before g() and handed back in finally, after h(), so it is
        // returned on both success and failure.
        final f _stmt = __preparedStmtOfDeleteById.c();
        // Index 1 is the single placeholder in "penumpang_id = ?". An id that matches no row
        // deletes nothing and raises no error.
        _stmt.a(1, penumpangId);
        __db.g();
        try {
          _stmt.a();
          __db.j();
          return null;
        } finally {
          __db.h();
          __preparedStmtOfDeleteById.a(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.b_2 deleteAll() {
    return io.reactivex.b_2.a(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final f _stmt = __preparedStmtOfDeleteAll.c();
        __db.g();
        try {
          _stmt.a();
          __db.j();
          return null;
        } finally {
          __db.h();
          __preparedStmtOfDeleteAll.a(_stmt);
        }
      }
    });
  }

  @Override
  public k<List<Record>> getAll() {
    // SELECT * is safe against column reordering because each index below is looked up by name.
    final String _sql = "SELECT * FROM penumpang ORDER BY penumpang_id ASC";
    final m _statement = m.a(_sql, 0);
    return n.a(new Callable<List<Record>>() {
      @Override
      protected void finalize() {
        _statement.a();
      }

      @Override
      public List<Record> call() throws Exception {
        final Cursor _cursor = androidx.room.b.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.b.b_2.a(_cursor, "penumpang_id");
          final int _cursorIndexOfCode = androidx.room.b.b_2.a(_cursor, "nama_penumpang");
          final int _cursorIndexOfName = androidx.room.b.b_2.a(_cursor, "telepon");
          // The list is presized from the cursor count. An empty table gives an empty list, never
          // null.
          final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Record _item;
            _item = new Record();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a row throws.
          _cursor.close();
        }
      }
    });
  }
}
