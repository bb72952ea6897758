/*
 * Serves a search-history table in two forms: a plain list read once in the constructor and a
 * LiveData query. Inserts skip search strings already stored and run on an AsyncTask, while the
 * duplicate lookup, clearing and re-reading happen on the calling thread.
 */
package com.dramerix.naheedpk.repository;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dramerix.naheedpk.database.DramerixDatabase;
import com.dramerix.naheedpk.models.SearchHistory.SearchRecord;

import java.util.List;

public class SearchRepository
{
    private Context context;
    private DramerixDatabase dramerixDatabase;
    private List<SearchRecord> listData;
    private LiveData<List<SearchRecord>> listLiveData;

    public SearchRepository(Context context)
    {
        this.context = context;
        dramerixDatabase = DramerixDatabase.getInstance(context);

        listData = dramerixDatabase.searchDao().getSearchHistory();
        listLiveData = dramerixDatabase.searchDao().getHistory();
    }

    /**
     * Re-queries after deleting, so the result reflects the cleared table; listData is not updated
     * by this call.
     */
    public List<SearchRecord> clearHistory()
    {
        dramerixDatabase.searchDao().deleteAll();
        return dramerixDatabase.searchDao().getSearchHistory();
    }

    public void insertRecord(SearchRecord record)
    {
        if(dramerixDatabase.searchDao().searchHistoryByString(record.getSearchString()) == null)
            new AsyncInsert().execute(record);
    }

    /**
     * Returns the snapshot taken at construction; later inserts or clears do not change it.
     */
    public List<SearchRecord> getSearchHistory()
    {
        return listData;
    }

    public LiveData<List<SearchRecord>> getHistory()
    {
        return listLiveData;
    }

    public class AsyncInsert extends AsyncTask<SearchRecord, Void, Void>
    {
        @Override
        protected Void doInBackground(SearchRecord... searchRecords) {
            dramerixDatabase.searchDao().insert(searchRecords[0]);
            return null;
        }
    }
}
