/*
 * Provides the single app-wide Room database file "lintas_db". It is built lazily on the first
 * getInstance() call, with double-checked locking over a volatile field, so concurrent first
 * callers share one instance.
 */
package com.veltanix.android.mgo.db.init;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.veltanix.android.mgo.BaseApplication;
import com.veltanix.android.mgo.db.dao.PenumpangDao;

public abstract class LintasDb extends RoomDatabase {


    public abstract PenumpangDao getPenumpangDao();

    private static volatile LintasDb INSTANCE;

    public static LintasDb getInstance() {
        if (INSTANCE == null) {
            synchronized (LintasDb.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(BaseApplication.getAppContext(), LintasDb.class, "lintas_db")
                            .build()
                            ;
                }
            }
        }
        return INSTANCE;
    }

}
