/*
 * Defines the Room database with four DAO getters and keeps one shared instance per process.
 * Callers go through getDatabase, which hands off to Companion; Companion builds the database on
 * first use and stores it in the static instance field. Later calls return the stored instance.
 */
package com.calvomex.insights.localrespository;

import android.content.Context;

import app.dao.AttributeDao;
import app.dao.EventDao;
import app.dao.EventPropertyDao;
import app.dao.RecordEventDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * AppDatabase_Impl implements these getters, and each caches one DAO for this database.
     */
    public abstract EventDao getEventDao();
    public abstract EventPropertyDao getEventPropertyDao();
    public abstract AttributeDao getAttributeDao();
    public abstract RecordEventDao getRecordEventDao();

    public static final Companion Companion = new Companion();
    /**
     * This field is volatile so that any thread reading it sees a fully built database.
     * setInstance can also replace it directly.
     */
    public static volatile AppDatabase instance = null;

    public static final AppDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(AppDatabase instance) {
        AppDatabase.instance = instance;
    }

    /**
     * The one database of the process, as Companion.getDatabase builds it.
     */
    public static AppDatabase getDatabase(Context context) {
        return Companion.getDatabase(context);
    }

    public static final class Companion {
        public Companion() {}

        public final AppDatabase getDatabase(Context context) {
            AppDatabase builtInstance;
            // Locking on the Companion makes the check and the build one step, so concurrent first
            // calls create only one database. The file name joins a fixed prefix to the package
            // name with no separator, so "com.example.app" gives
            // "calvomex-databasecom.example.app". allowMainThreadQueries lets DAO calls run on the
            // UI thread without Room throwing.
            synchronized (this) {
                builtInstance = getInstance();
                if (builtInstance == null) {
                    String packageName = context.getPackageName();
                    builtInstance = (AppDatabase) Room.databaseBuilder(
                                    context,
                                    AppDatabase.class,
                                    "calvomex-database" + packageName
                            )
                                    .allowMainThreadQueries()
                                    .build();
                    setInstance(builtInstance);
                }
            }
            return builtInstance;
        }
    }
}
