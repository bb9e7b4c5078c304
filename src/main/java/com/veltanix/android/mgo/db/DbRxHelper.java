package com.veltanix.android.mgo.db;

import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.entity.Record;

import io.reactivex.b_2;
import io.reactivex.k;

import java.util.List;

/**
 * Every method applies the same two calls, in the same order, to a PenumpangDao result. New
 * methods should follow that order so all DAO results are delivered the same way.
 */
public class DbRxHelper
{
    public static k<List<Record>> getAll(PenumpangDao penumpangDao)
    {
        return penumpangDao.getAll()
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * The varargs array, which may be empty, is handed to the DAO unchanged.
     */
    public static b_2 insert(PenumpangDao penumpangDao, Record... records)
    {
        return penumpangDao.insert(records)
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Record ids are int, so a Record's id widens to long without loss when passed here.
     */
    public static b_2 deleteById(PenumpangDao penumpangDao, long id)
    {
        return penumpangDao.deleteById(id)
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    public static b_2 deleteAll(PenumpangDao penumpangDao)
    {
        return penumpangDao.deleteAll()
                .b(io.reactivex.f.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }
}
