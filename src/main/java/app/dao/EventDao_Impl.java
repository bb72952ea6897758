/*
 * Stores and reads event rows, each an id and a name, on a RoomDatabase. The constructor prepares
 * a reusable insert and a reusable delete-all, and insert and clear each run one of them inside a
 * transaction. getById, getByName and getAll bind at most one argument to a pooled query and turn
 * each cursor row into an EventEntity. Every method refuses to run inside a suspending transaction
 * and releases its cursor, query or shared statement in a finally block.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.EventEntity;

/**
 * Maps the events table's id and name columns to EventEntity. Reads return lists, empty when nothing
 * matches.
 */
public final class EventDao_Impl implements EventDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEvent2;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public EventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds id to the first placeholder and name to the second, matching the column list in the
    // INSERT.
    this.__insertionAdapterOfEvent2 = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR ABORT, a constraint failure throws out of insert, and the row is not kept.
        return "INSERT OR ABORT INTO `events` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EventEntity entity) {
        statement.bindLong(1, entity.getId());
        // A null name becomes SQL NULL.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
      }
    };
    // Shared delete-all statement; it must be released after each clear so it can be handed out
    // again.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM events";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EventEntity event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvent2.insert(event);
      // Reached only if the insert did not throw; otherwise endTransaction rolls the row back.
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
      // Deletes all events; on an empty table this simply affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is returned even when the delete
      // throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<EventEntity> getById(final int id) {
    final String _sql = "SELECT * FROM events WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long; the id is read back from the cursor with getInt.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name, so a missing column fails with an exception instead of mismatching
      // fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // A null name in the row stays null in the entity.
        _item = new EventEntity(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventEntity> getByName(final String name) {
    final String _sql = "SELECT * FROM events WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // When name is null it is bound as SQL NULL, which matches no row under an = comparison, so
    // the result is then an empty list.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new EventEntity(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventEntity> getAll() {
    final String _sql = "SELECT * FROM events";
    // No placeholders, so zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new EventEntity(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the query then goes back to the pool; both happen even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because both columns are a plain int and a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
