package com.calvomex.insights.localrespository;

import android.content.Context;

import app.dao.AttributeDao;
import app.dao.EventDao;
import app.dao.EventPropertyDao;
import app.dao.RecordEventDao;

import x1.s_2;
import x1.v_2;

public abstract class AppDatabase extends v_2 {

    public abstract EventDao getEventDao();
    public abstract EventPropertyDao getEventPropertyDao();
    public abstract AttributeDao getAttributeDao();
    public abstract RecordEventDao getRecordEventDao();

    public static final Companion Companion = new Companion();
    /**
     * Volatile so a value written by one thread is seen by others. Null until getDatabase or
     * setInstance assigns it.
     */
    public static volatile AppDatabase instance = null;

    public static final AppDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(AppDatabase instance) {
        AppDatabase.instance = instance;
    }

    public static final class Companion {
        public Companion() {}

        /**
         * All callers lock the one static Companion, so at most one database is built. Once
         * instance is set, context is ignored and may be anything. While it is unset, context must
         * be non-null.
         */
        public final AppDatabase getDatabase(Context context) {
            AppDatabase builtInstance;
            synchronized (this) {
                builtInstance = getInstance();
                if (builtInstance == null) {
                    String packageName = context.getPackageName();
                    builtInstance = (AppDatabase) s_2.a(
                                    context,
                                    AppDatabase.class,
                                    "calvomex-database" + packageName
                            )
                                    .b()
                                    .a();
                    setInstance(builtInstance);
                }
            }
            return builtInstance;
        }
    }
}
