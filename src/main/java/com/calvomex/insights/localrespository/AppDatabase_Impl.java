/*
 * Implements the Room database over four tables (events, event_properties, attributes and
 * record_event) at schema version 2. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops and validates those tables and passes lifecycle events on to registered
 * RoomDatabase callbacks; the configured factory then produces the helper that opens the file. The
 * invalidation tracker watches the same four tables, and clearAllTables empties them in one
 * transaction. Each DAO getter builds its implementation once per database instance and passes
 * this database to it, so the DAO runs its queries through this database.
 */
package com.calvomex.insights.localrespository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.AttributeDao;
import app.dao.AttributeDao_Impl;
import app.dao.EventDao;
import app.dao.EventDao_Impl;
import app.dao.EventPropertyDao;
import app.dao.EventPropertyDao_Impl;
import app.dao.RecordEventDao;
import app.dao.RecordEventDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // These fields cache the DAO implementations and stay null until their getter first runs;
  // volatile lets a read outside the lock see a fully constructed object.
  public volatile EventDao _eventDao;

  public volatile EventPropertyDao _eventPropertyDao;

  public volatile AttributeDao _attributeDao;

  public volatile RecordEventDao _recordEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 is the schema version this code expects; it is compared with the version stored in the
    // file when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      protected void createAllTables(SupportSQLiteDatabase db) {
        // These statements run when the file is first created; IF NOT EXISTS keeps a repeated run
        // from failing on tables already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_properties` (`id` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `name` TEXT NOT NULL, `dataType` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `attributes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `should_set_identity` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite assign ids larger than any it has used before, so ids of
        // deleted records are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `record_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventRow` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash goes under the fixed row id 42; the same string is passed to
        // RoomOpenHelper below, which compares the two on later opens to detect a schema change
        // made without a version change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b599d8391b83ec94fa7a65bc01633a1d')");
      }

      @Override
      protected void dropAllTables(SupportSQLiteDatabase db) {
        // Dropping removes all rows in the four tables, and afterwards each registered callback is
        // told about the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `events`");
        db.execSQL("DROP TABLE IF EXISTS `event_properties`");
        db.execSQL("DROP TABLE IF EXISTS `attributes`");
        db.execSQL("DROP TABLE IF EXISTS `record_event`");
        // The null check skips notification when no callbacks are registered.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : AppDatabase_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this after createAllTables, so callbacks see the new tables already
        // in place.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : AppDatabase_Impl.this.mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      protected void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored in mDatabase before the invalidation tracker is set up with it.
        AppDatabase_Impl.this.mDatabase = db;
        // Change tracking is set up on this handle before the callbacks run, so a callback that
        // reads or writes already goes through a ready tracker.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : AppDatabase_Impl.this.mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      protected void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected void onPreMigrate(SupportSQLiteDatabase _db) {
        // This removes full-text-search sync triggers before migration steps run; none of the four
        // tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table's expected shape is built here and compared with what TableInfo.read finds in
        // the file, in the order events, event_properties, attributes, record_event. The first
        // mismatch returns a failed result whose message shows both shapes, and opening the
        // database fails with that message.
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<>(2);
        // The Column arguments are the name, the SQL type, the not-null flag, the position in the
        // primary key (1 for id, 0 for columns outside the key), the default value (none here) and
        // an origin flag.
        _columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEvents.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // No table declares foreign keys or indices, so these expected sets are empty.
        final HashSet _foreignKeysEvents = new HashSet<>(0);
        final HashSet _indicesEvents = new HashSet<>(0);
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(_db, "events");
        if (!_infoEvents.equals(_existingEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "events(com.calvomex.insights.localrespository.entities.EventEntities.EventEntity).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        // With no foreign key declared, the database does not check that an eventId refers to an
        // existing row in events.
        final HashMap<String, TableInfo.Column> _columnsEventProperties = new HashMap<>(4);
        _columnsEventProperties.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEventProperties.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, 1));
        _columnsEventProperties.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsEventProperties.put("dataType", new TableInfo.Column("dataType", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysEventProperties = new HashSet<>(0);
        final HashSet _indicesEventProperties = new HashSet<>(0);
        final TableInfo _infoEventProperties = new TableInfo("event_properties", _columnsEventProperties, _foreignKeysEventProperties, _indicesEventProperties);
        final TableInfo _existingEventProperties = TableInfo.read(_db, "event_properties");
        if (!_infoEventProperties.equals(_existingEventProperties)) {
          return new RoomOpenHelper.ValidationResult(false, "event_properties(com.calvomex.insights.localrespository.entities.EventEntities.EventPropertyEntity).\n"
                  + " Expected:\n" + _infoEventProperties + "\n"
                  + " Found:\n" + _existingEventProperties);
        }
        final HashMap<String, TableInfo.Column> _columnsAttributes = new HashMap<>(3);
        _columnsAttributes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAttributes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAttributes.put("should_set_identity", new TableInfo.Column("should_set_identity", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysAttributes = new HashSet<>(0);
        final HashSet _indicesAttributes = new HashSet<>(0);
        final TableInfo _infoAttributes = new TableInfo("attributes", _columnsAttributes, _foreignKeysAttributes, _indicesAttributes);
        final TableInfo _existingAttributes = TableInfo.read(_db, "attributes");
        if (!_infoAttributes.equals(_existingAttributes)) {
          return new RoomOpenHelper.ValidationResult(false, "attributes(com.calvomex.insights.localrespository.entities.AttributeEntities.AttributeEntity).\n"
                  + " Expected:\n" + _infoAttributes + "\n"
                  + " Found:\n" + _existingAttributes);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordEvent = new HashMap<>(2);
        // TableInfo compares columns, keys and indices but does not record AUTOINCREMENT, so this
        // expected id column looks like the id columns of the other tables.
        _columnsRecordEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRecordEvent.put("eventRow", new TableInfo.Column("eventRow", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysRecordEvent = new HashSet<>(0);
        final HashSet _indicesRecordEvent = new HashSet<>(0);
        final TableInfo _infoRecordEvent = new TableInfo("record_event", _columnsRecordEvent, _foreignKeysRecordEvent, _indicesRecordEvent);
        final TableInfo _existingRecordEvent = TableInfo.read(_db, "record_event");
        if (!_infoRecordEvent.equals(_existingRecordEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "record_event(com.calvomex.insights.localrespository.entities.EventRowRecordEntity.RecordRowEventEntity).\n"
                  + " Expected:\n" + _infoRecordEvent + "\n"
                  + " Found:\n" + _existingRecordEvent);
        }
        // All four tables match what the code expects.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b599d8391b83ec94fa7a65bc01633a1d", "657b6f7f938cc3ec03739fb537d6440c");
    // The helper reuses the database name from config, and the callback above drives creation,
    // upgrade and validation when the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries;
    // AppDatabase.getDatabase allows them, so the check passes for that instance.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All four DELETEs share one transaction. If any of them throws, setTransactionSuccessful is
    // skipped and endTransaction in finally rolls back, leaving every table as it was. DELETE does
    // not reset the AUTOINCREMENT counter of record_event, so new records keep counting up from
    // the highest id used.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `event_properties`");
      _db.execSQL("DELETE FROM `attributes`");
      _db.execSQL("DELETE FROM `record_event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty; writes to the four named
    // tables are the ones that notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "events","event_properties","attributes","record_event");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface maps to the converter classes its implementation reports needing, so Room
    // can check that each of them was supplied on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventPropertyDao.class, EventPropertyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttributeDao.class, AttributeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecordEventDao.class, RecordEventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so an empty set and an empty list are
    // returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Creation is lazy and double-checked: the unlocked read returns the cached DAO in the common
  // case, and the second check under the lock on this database stops two threads from each
  // building one.
  @Override
  public EventDao getEventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public EventPropertyDao getEventPropertyDao() {
    // This follows the same double-checked pattern as getEventDao and caches one
    // EventPropertyDao_Impl.
    if (_eventPropertyDao != null) {
      return _eventPropertyDao;
    } else {
      synchronized(this) {
        if(_eventPropertyDao == null) {
          _eventPropertyDao = new EventPropertyDao_Impl(this);
        }
        return _eventPropertyDao;
      }
    }
  }

  @Override
  public AttributeDao getAttributeDao() {
    // This follows the same double-checked pattern and caches one AttributeDao_Impl per database.
    if (_attributeDao != null) {
      return _attributeDao;
    } else {
      synchronized(this) {
        if(_attributeDao == null) {
          _attributeDao = new AttributeDao_Impl(this);
        }
        return _attributeDao;
      }
    }
  }

  @Override
  public RecordEventDao getRecordEventDao() {
    // This follows the same double-checked pattern and caches one RecordEventDao_Impl per
    // database.
    if (_recordEventDao != null) {
      return _recordEventDao;
    } else {
      synchronized(this) {
        if(_recordEventDao == null) {
          _recordEventDao = new RecordEventDao_Impl(this);
        }
        return _recordEventDao;
      }
    }
  }
}
