/*
 * Implements SearchDao on a RoomDatabase, mapping each SearchRecord to the columns id,
 * searchString and createdDate. createdDate passes through DateConverter as a Long timestamp when
 * written and read. Writes run in committed transactions. getSearchHistory and
 * searchHistoryByString query on the calling thread and release their pooled statement at once,
 * while getHistory returns LiveData that re-queries whenever SearchRecord changes.
 */
package com.dramerix.naheedpk.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dramerix.naheedpk.helper.DateConverter;
import com.dramerix.naheedpk.models.SearchHistory.SearchRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchRecord> __insertionAdapterOfSearchRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchRecord = new EntityInsertionAdapter<SearchRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the key. For example, a record
        // with id 0 is inserted as a new row, while id 7 is inserted as 7 or silently skipped if a
        // row 7 already exists.
        return "INSERT OR IGNORE INTO `SearchRecord` (`id`,`searchString`,`createdDate`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchRecord value) {
        // The id is a primitive and is always bound; 0 is the value the nullif in the query treats
        // as unset.
        stmt.bindLong(1, value.getId());
        if (value.getSearchString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSearchString());
        }
        final Long _tmp;
        // Whatever Long toTimestamp returns is stored, and a null result binds NULL.
        _tmp = DateConverter.toTimestamp(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchRecord";
        return _query;
      }
    };
  }

  /**
   * One record per call, committed in its own transaction; a conflicting insert is skipped without
   * an error.
   */
  @Override
  public void insert(final SearchRecord history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchRecord.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Same pattern as the other deletes: acquire the shared statement, run it in a transaction,
    // then release it in finally.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SearchRecord> getSearchHistory() {
    final String _sql = "SELECT * FROM SearchRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread and blocks until every row is mapped.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSearchString = CursorUtil.getColumnIndexOrThrow(_cursor, "searchString");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      // An empty table gives an empty list rather than null.
      final List<SearchRecord> _result = new ArrayList<SearchRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchRecord _item;
        _item = new SearchRecord();
        final int _tmpId;
        // The id column is read as an int to fill the int field.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSearchString;
        _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
        _item.setSearchString(_tmpSearchString);
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        // toDate receives null for a NULL column, and its result is stored as given, whether null
        // or not.
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement runs only once, so it goes back to the pool as soon as the cursor is
      // closed.
      _statement.release();
    }
  }

  @Override
  public SearchRecord searchHistoryByString(final String search) {
    final String _sql = "SELECT * FROM SearchRecord WHERE searchString= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null search text binds NULL. Because searchString = NULL is never true in SQL, that lookup
    // returns null.
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSearchString = CursorUtil.getColumnIndexOrThrow(_cursor, "searchString");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final SearchRecord _result;
      // Only the first matching row is mapped and any later duplicates are ignored; no match
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new SearchRecord();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSearchString;
        _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
        _result.setSearchString(_tmpSearchString);
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.toDate(_tmp);
        _result.setCreatedDate(_tmpCreatedDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<SearchRecord>> getHistory() {
    final String _sql = "SELECT * FROM SearchRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable re-runs whenever SearchRecord is invalidated while the LiveData is observed,
    // and false means it runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SearchRecord"}, false, new Callable<List<SearchRecord>>() {
      @Override
      public List<SearchRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSearchString = CursorUtil.getColumnIndexOrThrow(_cursor, "searchString");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final List<SearchRecord> _result = new ArrayList<SearchRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchRecord _item;
            _item = new SearchRecord();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSearchString;
            _tmpSearchString = _cursor.getString(_cursorIndexOfSearchString);
            _item.setSearchString(_tmpSearchString);
            final Date _tmpCreatedDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.toDate(_tmp);
            _item.setCreatedDate(_tmpCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each run closes its own cursor, but the statement stays open for the next re-query.
          _cursor.close();
        }
      }

      // Release of the pooled query waits until the Callable is finalized, because the same
      // statement serves every re-query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
