/*
 * Stores and reads attribute rows (an id, a name and a boolean flag) through a Room RoomDatabase.
 * The constructor builds two reusable statements, one insert and one delete-all, which insert and
 * clear run inside their own transactions. The three reads work differently: each takes a pooled
 * query, binds its argument, walks the cursor and turns every row into a new AttributeEntity, with
 * no transaction. Every method first checks it is not inside a suspending transaction, and each
 * releases its statement, query or cursor in a finally block so pooled objects go back even when
 * the SQL fails.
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

import entity.AttributeEntity;

/**
 * Maps the attributes table to AttributeEntity. Every read returns a list, so a lookup with no match
 * gives an empty list, never null.
 */
public final class AttributeDao_Impl implements AttributeDao {
  /**
   * Database that every method runs on; the constructor also passes it to the adapter and the
   * clear statement so they compile against it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AttributeEntity> __insertionAdapterOfAttribute2;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public AttributeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Compiles the INSERT once and binds each entity's fields into it, filling the three
    // placeholders in column order: id, name, should_set_identity.
    this.__insertionAdapterOfAttribute2 = new EntityInsertionAdapter<AttributeEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR ABORT, a constraint violation aborts this statement and the insert call throws,
        // which leaves insert's transaction unmarked so it rolls back.
        return "INSERT OR ABORT INTO `attributes` (`id`,`name`,`should_set_identity`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AttributeEntity entity) {
        statement.bindLong(1, entity.getId());
        // A null name is stored as SQL NULL rather than being passed to bindString.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // reads turn it back with != 0.
        _tmp = entity.getShouldSetIdentity() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    // Delete-all statement, shared across calls; clear must release it after each use so the next
    // call can get it again.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM attributes";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AttributeEntity attribute) {
    // Room check that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttribute2.insert(attribute);
      // Reached only after the insert returns; if it throws, endTransaction in the finally block
      // rolls the row back.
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
      // Removes every row; the returned count is ignored, so clearing an already empty table is
      // not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even when the delete throws, so the shared statement
      // is free for the next clear.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<AttributeEntity> getByName(final String name) {
    final String _sql = "SELECT * FROM attributes WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument is bound as SQL NULL, and NULL = NULL is never true in SQL, so
    // getByName(null) returns an empty list even when some rows have a null name.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal; the cursor must be closed
    // in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws instead of reading the wrong
      // field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShouldSetIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "should_set_identity");
      // Capacity is preset from the row count so the list does not need to grow.
      final List<AttributeEntity> _result = new ArrayList<AttributeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttributeEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpShould_set_identity;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShouldSetIdentity);
        // Any nonzero value reads as true: 1 gives true and 0 gives false.
        _tmpShould_set_identity = _tmp != 0;
        _item = new AttributeEntity(_tmpId,_tmpName,_tmpShould_set_identity);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttributeEntity> getById(final int id) {
    final String _sql = "SELECT * FROM attributes WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding; ids come back from the cursor with getInt.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShouldSetIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "should_set_identity");
      final List<AttributeEntity> _result = new ArrayList<AttributeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttributeEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpShould_set_identity;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShouldSetIdentity);
        _tmpShould_set_identity = _tmp != 0;
        _item = new AttributeEntity(_tmpId,_tmpName,_tmpShould_set_identity);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttributeEntity> getAll() {
    final String _sql = "SELECT * FROM attributes";
    // Zero bind arguments, because this query has no placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShouldSetIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "should_set_identity");
      final List<AttributeEntity> _result = new ArrayList<AttributeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttributeEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpShould_set_identity;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShouldSetIdentity);
        _tmpShould_set_identity = _tmp != 0;
        _item = new AttributeEntity(_tmpId,_tmpName,_tmpShould_set_identity);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no type converters are needed: each column maps to an int, a
   * String or an int-backed boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
