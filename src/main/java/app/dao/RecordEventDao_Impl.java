/*
 * Appends record events and reads back only their eventRow strings. It uses a reusable insert and
 * a reusable delete-all, each run inside a transaction, and a pooled single-column query for
 * reads.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.RecordEvent;

public final class RecordEventDao_Impl implements RecordEventDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RecordEvent> __insertionAdapterOfRecordEvent;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public RecordEventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordEvent = new EntityInsertionAdapter<RecordEvent>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, which lets SQLite assign the id when the column
        // is an integer primary key; any other id, such as 5, is stored as given.
        return "INSERT OR ABORT INTO `record_event` (`id`,`eventRow`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RecordEvent entity) {
        // The id is bound unchanged; the zero check happens in the SQL, not here.
        statement.bindLong(1, entity.getId());
        if (entity.getEventRow() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEventRow());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM record_event";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecordEvent recordEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordEvent.insert(recordEvent);
      // Marked successful only after the insert returns, so a failed insert rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<String> getEventRows() {
    // Only one column is selected, so its value is always at cursor index 0.
    final String _sql = "SELECT eventRow FROM record_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A null eventRow becomes a null entry in the list rather than being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are required, because the columns are a number and a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
