/*
 * Stores and reads event property rows, each linking an id, a name and a data-type string to an
 * event id. The constructor builds a reusable insert and a reusable delete-all, and insert and
 * clear run them inside transactions. getById and getByNameAndEventId bind their arguments to a
 * pooled query and map each cursor row to a new four-field EventPropertyEntity. Every method
 * guards against a suspending transaction and releases its statement, query or cursor in a finally
 * block.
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

import entity.EventPropertyEntity;

/**
 * Maps event_properties rows (id, eventId, name, dataType) to EventPropertyEntity. Reads return lists,
 * empty when nothing matches.
 */
public final class EventPropertyDao_Impl implements EventPropertyDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<EventPropertyEntity> __insertionAdapterOfEventProperty2;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public EventPropertyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds four placeholders in column order: id, eventId, name, dataType.
    this.__insertionAdapterOfEventProperty2 = new EntityInsertionAdapter<EventPropertyEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR ABORT, a constraint failure throws out of insert, so setTransactionSuccessful is
        // skipped.
        return "INSERT OR ABORT INTO `event_properties` (`id`,`eventId`,`name`,`dataType`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EventPropertyEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getEventId());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        // dataType, like name, is stored as SQL NULL when it is null.
        if (entity.getDataType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDataType());
        }
      }
    };
    // Delete-all statement shared across clear calls; every acquire must be paired with a release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM event_properties";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EventPropertyEntity eventProperty) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventProperty2.insert(eventProperty);
      // Marked successful only after a clean insert, so a failed insert rolls back.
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
      // Deletes every property of every event, not just those of one event.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<EventPropertyEntity> getById(final int id) {
    final String _sql = "SELECT * FROM event_properties WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is bound as a long.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Each column is found by name; a missing column throws instead of filling the wrong field.
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final List<EventPropertyEntity> _result = new ArrayList<EventPropertyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventPropertyEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDataType;
        // A null dataType in the row stays null in the entity.
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          _tmpDataType = null;
        } else {
          _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
        }
        _item = new EventPropertyEntity(_tmpId,_tmpEventId,_tmpName,_tmpDataType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventPropertyEntity> getByNameAndEventId(final int eventId, final String name) {
    // The SQL names name before eventId, the reverse of the method's parameter order, so bind
    // index 1 takes name and index 2 takes eventId.
    final String _sql = "SELECT * FROM event_properties WHERE name = ? AND eventId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name is bound as SQL NULL, and name = NULL is never true, so a null name gives an
    // empty list whatever the eventId.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // For example, getByNameAndEventId(7, "color") binds "color" at 1 and 7 at 2, and so matches
    // rows whose name is color and whose eventId is 7.
    _statement.bindLong(_argIndex, eventId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "dataType");
      final List<EventPropertyEntity> _result = new ArrayList<EventPropertyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventPropertyEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDataType;
        if (_cursor.isNull(_cursorIndexOfDataType)) {
          _tmpDataType = null;
        } else {
          _tmpDataType = _cursor.getString(_cursorIndexOfDataType);
        }
        _item = new EventPropertyEntity(_tmpId,_tmpEventId,_tmpName,_tmpDataType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query then goes back to the pool, even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No converters are needed, because the columns map only to int and String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
