/*
 * Wraps each PenumpangDao call so the work runs on RxJava's io scheduler and the result or
 * completion arrives on the Android main thread, where UI code can use it directly. Every method
 * is a static pass-through that takes the DAO as an argument and holds no state. The DAO method
 * itself is invoked when the helper is called, before anyone subscribes.
 */
package com.veltanix.android.mgo.db;

import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.entity.Record;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class DbRxHelper
{
    public static Single<List<Record>> getAll(PenumpangDao penumpangDao)
    {
        // subscribeOn picks the thread where subscription and the DAO work start. observeOn then
        // moves the emitted list to the main thread.
        return penumpangDao.getAll()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Completable insert(PenumpangDao penumpangDao, Record... records)
    {
        // Calling with no records passes an empty array to the DAO.
        return penumpangDao.insert(records)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Completable deleteById(PenumpangDao penumpangDao, long id)
    {
        return penumpangDao.deleteById(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Completable deleteAll(PenumpangDao penumpangDao)
    {
        return penumpangDao.deleteAll()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
