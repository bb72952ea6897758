package com.dramerix.naheedpk.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.dramerix.naheedpk.dao.ProductDao;
import com.dramerix.naheedpk.dao.SearchDao;
import com.dramerix.naheedpk.helper.DateConverter;
import com.dramerix.naheedpk.models.Product.Product_;
import com.dramerix.naheedpk.models.SearchHistory.SearchRecord;

/**
 * The app's local database: the product table and the search history. One instance is shared by
 * the whole app. Main-thread queries are allowed because SearchRepository reads and deletes the
 * history on the calling thread.
 */
@Database(entities = {Product_.class, SearchRecord.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class DramerixDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "dramerix_database";
    private static DramerixDatabase instance;

    public abstract ProductDao productDao();

    public abstract SearchDao searchDao();

    public static synchronized DramerixDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), DramerixDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
