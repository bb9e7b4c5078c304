/*
 * Tests the penumpang table through DbRxHelper and PenumpangDao. It covers ids on insert, the
 * order rows come back in, which column each field is stored in, and removal by id and of every
 * row. DbRxHelper delivers on the main looper, so the done and all helpers wait by running that
 * looper until the observer ends.
 */
package com.veltanix.android.mgo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;

import io.reactivex.observers.TestObserver;

import java.util.List;

import org.junit.Test;

/** The saved passengers (PenumpangActivity, PenumpangTambahActivity, sign-out in ProfileActivity). */
public class LintasDbTest extends Harness {

    @Test
    public void savedPassengersComeBackInIdOrderWithCodeAndNameInTheirColumns() {
        PenumpangDao dao = LintasDb.getInstance().getPenumpangDao();
        // Ids 5 and 2 are inserted in that order but read back as 2 then 5, so the list comes back
        // ordered by id.
        done(DbRxHelper.insert(dao, record(5, "Budi Santoso", "081234567890"), record(2, "Siti", "081298765432")));
        // Id 0 leaves the id to be generated: with 2 and 5 already present, Andi gets 6.
        done(DbRxHelper.insert(dao, record(0, "Andi", null)));
        List<Record> all = all(dao);
        assertEquals(3, all.size());
        assertEquals("2 Siti 081298765432", line(all.get(0)));
        assertEquals("5 Budi Santoso 081234567890", line(all.get(1)));
        // A null phone reads back as null, shown as "null" by the string concatenation in line.
        assertEquals("6 Andi null", line(all.get(2)));
        // A raw query on penumpang_id 5 confirms the name and phone sit in the nama_penumpang and
        // telepon columns.
        try (Cursor c = LintasDb.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT nama_penumpang, telepon FROM penumpang WHERE penumpang_id = 5")) {
            assertTrue(c.moveToFirst());
            assertEquals("Budi Santoso", c.getString(0));
            assertEquals("081234567890", c.getString(1));
        }
    }

    @Test
    public void deleteByIdRemovesOnlyThatPassengerAndDeleteAllEmptiesTheList() {
        PenumpangDao dao = LintasDb.getInstance().getPenumpangDao();
        // All three use id 0, so they get rising ids in insert order, and index 1 below is Siti.
        done(DbRxHelper.insert(dao, record(0, "Budi", "0812"), record(0, "Siti", "0813"), record(0, "Andi", "0814")));
        done(DbRxHelper.deleteById(dao, all(dao).get(1).getId()));
        List<Record> left = all(dao);
        assertEquals(2, left.size());
        assertEquals("Budi", left.get(0).getNamaPenumpang());
        // Only Siti is removed; Budi and Andi keep their places.
        assertEquals("Andi", left.get(1).getNamaPenumpang());
        done(DbRxHelper.deleteAll(dao));
        assertTrue(all(dao).isEmpty());
    }

    /**
     * The second argument is stored as the passenger name and the third as the phone, whatever the
     * parameter names say.
     */
    private static Record record(int id, String code, String name) {
        Record r = new Record();
        r.setId(id);
        r.setNamaPenumpang(code);
        r.setTelepon(name);
        return r;
    }

    private static String line(Record r) {
        return r.getId() + " " + r.getNamaPenumpang() + " " + r.getTelepon();
    }

    /** Waits on the main looper, where DbRxHelper delivers, for the write to finish. */
    private void done(io.reactivex.Completable write) {
        TestObserver<Void> t = write.test();
        // Waits for the write to end, either completed or in error, then fails the test if it did
        // not complete.
        waitFor("database write", t::isTerminated);
        t.assertComplete();
    }

    private List<Record> all(PenumpangDao dao) {
        TestObserver<List<Record>> t = DbRxHelper.getAll(dao).test();
        waitFor("database read", t::isTerminated);
        t.assertComplete();
        // The first value delivered is the full list at the moment of the read.
        return t.values().get(0);
    }
}
