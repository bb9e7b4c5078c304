package com.veltanix.android.mgo.db.dao;

import com.veltanix.android.mgo.db.entity.Record;

import io.reactivex.k;

import java.util.List;

/**
 * Every write returns a completable that does nothing until it is subscribed. Reads come back
 * sorted by penumpang_id.
 */
public interface PenumpangDao {

    /**
     * Varargs: all given records go in through one insert call, and none at all is allowed.
     */
    io.reactivex.b_2 insert(Record... record);

    k<List<Record>> getAll();

    io.reactivex.b_2 deleteById(long penumpangId);

    io.reactivex.b_2 deleteAll();
}
