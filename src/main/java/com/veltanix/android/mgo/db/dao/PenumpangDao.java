/*
 * Declares the reactive data access calls for the penumpang table: batch insert, ordered read,
 * delete by id and delete all.
 */
package com.veltanix.android.mgo.db.dao;

import com.veltanix.android.mgo.db.entity.Record;

import io.reactivex.Single;

import java.util.List;

public interface PenumpangDao {

    io.reactivex.Completable insert(Record... record);

    Single<List<Record>> getAll();

    io.reactivex.Completable deleteById(long penumpangId);

    io.reactivex.Completable deleteAll();
}
