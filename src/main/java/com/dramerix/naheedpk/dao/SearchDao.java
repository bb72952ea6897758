/*
 * Declares Room access to stored search records: a single insert that ignores conflicts, a delete
 * of the whole table, a blocking read and an observable read of all records, and a lookup by exact
 * search text.
 */
package com.dramerix.naheedpk.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dramerix.naheedpk.models.SearchHistory.SearchRecord;

import java.util.List;

@Dao
public interface SearchDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(SearchRecord history);

    @Query("DELETE FROM SearchRecord")
    void deleteAll();

    @Query("SELECT * FROM SearchRecord")
    List<SearchRecord> getSearchHistory();

    @Query("SELECT * FROM SearchRecord WHERE searchString= :search")
    SearchRecord searchHistoryByString(String search);

    @Query("SELECT * FROM SearchRecord")
    LiveData<List<SearchRecord>> getHistory();
}
