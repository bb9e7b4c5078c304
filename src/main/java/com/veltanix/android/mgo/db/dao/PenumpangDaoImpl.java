/*
 * Turns each PenumpangDao call into a deferred RxJava Completable or Single that does its SQLite
 * work only when subscribed. Writes run inside a database transaction on the RoomDatabase passed
 * to the constructor. The two delete statements are pooled SharedSQLiteStatement objects, acquired
 * and released around each run. Reads map cursor rows into Record objects.
 */
package com.veltanix.android.mgo.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltanix.android.mgo.db.entity.Record;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PenumpangDaoImpl implements PenumpangDao {
  private final RoomDatabase __db;
  /**
   * The insertion adapter binds id, namaPenumpang and telepon into the three columns in that order.
   */
  private final EntityInsertionAdapter<Record> __insertionAdapterOfRecord;
  /**
   * Deletes by primary key only, binding just the record's id.
   */
  private final EntityDeletionOrUpdateAdapter<Record> __deletionAdapterOfRecord;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  public PenumpangDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecord = new EntityInsertionAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the next AUTOINCREMENT id, and
        // any other id is stored as given. Inserting id 5 when row 5 already exists hits the
        // primary key, and OR ABORT fails the statement.
        return "INSERT OR ABORT INTO `penumpang` (`penumpang_id`,`nama_penumpang`,`telepon`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        // The id is always bound. Only namaPenumpang and telepon can be NULL, and they get an explicit null
        // bind.
        stmt.bindLong(1, value.getId());
        if (value.getNamaPenumpang() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNamaPenumpang());
        }
        if (value.getTelepon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTelepon());
        }
      }
    };
    this.__deletionAdapterOfRecord = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `penumpang` WHERE `penumpang_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM penumpang WHERE penumpang_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM penumpang";
        return _query;
      }
    };
  }

  @Override
  public io.reactivex.Completable insert(final Record... record) {
    // fromCallable defers the work: nothing touches the database until subscription, and each new
    // subscription inserts the records again. No scheduler is chosen here, so the work runs on the
    // subscribing thread.
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // endTransaction() sits in finally so it runs even when a record fails to insert.
        // setTransactionSuccessful() is reached only when every record went in.
        __db.beginTransaction();
        try {
          // All records in the varargs array share one transaction. A failure on the third of four
          // records rolls back the first two as well, and the Completable signals the error.
          __insertionAdapterOfRecord.insert(record);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public io.reactivex.Completable deleteById(final long penumpangId) {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is taken before beginTransaction() and handed back in finally, after
        // endTransaction(), so it is
        // returned on both success and failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, penumpangId);
        __db.beginTransaction();
        try {
          // An id with no matching row deletes nothing and still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.Completable deleteAll() {
    return io.reactivex.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row. On an empty table nothing is deleted and the Completable still
          // completes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<Record>> getAll() {
    // Rows come back in ascending id order. The query has no bind arguments, hence the 0 passed to
    // acquire.
    final String _sql = "SELECT * FROM penumpang ORDER BY penumpang_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Record>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Record> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a column is absent, which makes the Single emit an
          // error instead of a list.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "penumpang_id");
          final int _cursorIndexOfNamaPenumpang = CursorUtil.getColumnIndexOrThrow(_cursor, "nama_penumpang");
          final int _cursorIndexOfTelepon = CursorUtil.getColumnIndexOrThrow(_cursor, "telepon");
          // Sized to the row count. An empty table yields an empty list, not an error.
          final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Record _item;
            _item = new Record();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpNamaPenumpang;
            _tmpNamaPenumpang = _cursor.getString(_cursorIndexOfNamaPenumpang);
            _item.setNamaPenumpang(_tmpNamaPenumpang);
            final String _tmpTelepon;
            _tmpTelepon = _cursor.getString(_cursorIndexOfTelepon);
            _item.setTelepon(_tmpTelepon);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the mapping finishes or throws.
          _cursor.close();
        }
      }
    });
  }
}
