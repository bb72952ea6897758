package com.calvomex.insights.localrespository;

import B1.g_2;
import B1.h_2;

import androidx.room.InvalidationTracker;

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

import k.d_2;

import x1.m_2;
import x1.x_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile EventDao _eventDao;

  public volatile EventPropertyDao _eventPropertyDao;

  public volatile AttributeDao _attributeDao;

  public volatile RecordEventDao _recordEventDao;

  // The hash literal written to room_master_table must stay equal to the first literal passed
  // after this callback. Change both together whenever the table SQL changes.
  @Override
  public h_2 h(m_2 config) {
    final x_2 _openCallback = new x_2(config, new x_2.a_2(2) {
      @Override
      public void a(g_2 db) {
        // IF NOT EXISTS makes re-running these statements harmless on a file that already has the
        // tables.
        db.t("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.t("CREATE TABLE IF NOT EXISTS `event_properties` (`id` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `name` TEXT NOT NULL, `dataType` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.t("CREATE TABLE IF NOT EXISTS `attributes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `should_set_identity` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only record_event assigns its own ids. Rows in the other three tables need an explicit
        // id on insert.
        db.t("CREATE TABLE IF NOT EXISTS `record_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventRow` TEXT NOT NULL)");
        db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE with a fixed id keeps exactly one row here however often this runs.
        db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b599d8391b83ec94fa7a65bc01633a1d')");
      }

      @Override
      public void b(g_2 db) {
        // This drop list must name every table created above, or stale tables survive.
        db.t("DROP TABLE IF EXISTS `events`");
        db.t("DROP TABLE IF EXISTS `event_properties`");
        db.t("DROP TABLE IF EXISTS `attributes`");
        db.t("DROP TABLE IF EXISTS `record_event`");
        // Registered callbacks cannot be dispatched here; any registered one fails
        if (AppDatabase_Impl.this.h != null && AppDatabase_Impl.this.h.size() > 0) {
          d_2.a(AppDatabase_Impl.this.h.get(0));
          throw null;
        }
      }

      @Override
      public void c(g_2 db) {
        if (AppDatabase_Impl.this.h != null && AppDatabase_Impl.this.h.size() > 0) {
          d_2.a(AppDatabase_Impl.this.h.get(0));
          throw null;
        }
      }

      @Override
      public void d(g_2 db) {
        // The handle is stored in a before t is called with it.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.t(db);
        if (AppDatabase_Impl.this.h != null && AppDatabase_Impl.this.h.size() > 0) {
          d_2.a(AppDatabase_Impl.this.h.get(0));
          throw null;
        }
      }

      @Override
      public void e(g_2 db) {
      }

      @Override
      public void f(g_2 _db) {
        z1.c_2.a(_db);
      }

      // Tables are checked in order: events, event_properties, attributes, record_event. The first
      // mismatch returns false with an expected/found message, and later tables go unchecked.
      // Every column added to the CREATE statements needs a matching entry here.
      @Override
      public x_2.b_2 g(g_2 _db) {
        final HashMap<String, z1.f_2.a_2> _columnsEvents = new HashMap<>(2);
        _columnsEvents.put("id", new z1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsEvents.put("name", new z1.f_2.a_2("name", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysEvents = new HashSet<>(0);
        final HashSet _indicesEvents = new HashSet<>(0);
        final z1.f_2 _infoEvents = new z1.f_2("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final z1.f_2 _existingEvents = z1.f_2.a(_db, "events");
        if (!_infoEvents.equals(_existingEvents)) {
          return new x_2.b_2(false, "events(com.calvomex.insights.localrespository.entities.EventEntities.EventEntity).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, z1.f_2.a_2> _columnsEventProperties = new HashMap<>(4);
        _columnsEventProperties.put("id", new z1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsEventProperties.put("eventId", new z1.f_2.a_2("eventId", "INTEGER", true, 0, null, 1));
        _columnsEventProperties.put("name", new z1.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsEventProperties.put("dataType", new z1.f_2.a_2("dataType", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysEventProperties = new HashSet<>(0);
        final HashSet _indicesEventProperties = new HashSet<>(0);
        final z1.f_2 _infoEventProperties = new z1.f_2("event_properties", _columnsEventProperties, _foreignKeysEventProperties, _indicesEventProperties);
        final z1.f_2 _existingEventProperties = z1.f_2.a(_db, "event_properties");
        if (!_infoEventProperties.equals(_existingEventProperties)) {
          return new x_2.b_2(false, "event_properties(com.calvomex.insights.localrespository.entities.EventEntities.EventPropertyEntity).\n"
                  + " Expected:\n" + _infoEventProperties + "\n"
                  + " Found:\n" + _existingEventProperties);
        }
        final HashMap<String, z1.f_2.a_2> _columnsAttributes = new HashMap<>(3);
        _columnsAttributes.put("id", new z1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsAttributes.put("name", new z1.f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsAttributes.put("should_set_identity", new z1.f_2.a_2("should_set_identity", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysAttributes = new HashSet<>(0);
        final HashSet _indicesAttributes = new HashSet<>(0);
        final z1.f_2 _infoAttributes = new z1.f_2("attributes", _columnsAttributes, _foreignKeysAttributes, _indicesAttributes);
        final z1.f_2 _existingAttributes = z1.f_2.a(_db, "attributes");
        if (!_infoAttributes.equals(_existingAttributes)) {
          return new x_2.b_2(false, "attributes(com.calvomex.insights.localrespository.entities.AttributeEntities.AttributeEntity).\n"
                  + " Expected:\n" + _infoAttributes + "\n"
                  + " Found:\n" + _existingAttributes);
        }
        final HashMap<String, z1.f_2.a_2> _columnsRecordEvent = new HashMap<>(2);
        _columnsRecordEvent.put("id", new z1.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRecordEvent.put("eventRow", new z1.f_2.a_2("eventRow", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysRecordEvent = new HashSet<>(0);
        final HashSet _indicesRecordEvent = new HashSet<>(0);
        final z1.f_2 _infoRecordEvent = new z1.f_2("record_event", _columnsRecordEvent, _foreignKeysRecordEvent, _indicesRecordEvent);
        final z1.f_2 _existingRecordEvent = z1.f_2.a(_db, "record_event");
        if (!_infoRecordEvent.equals(_existingRecordEvent)) {
          return new x_2.b_2(false, "record_event(com.calvomex.insights.localrespository.entities.EventRowRecordEntity.RecordRowEventEntity).\n"
                  + " Expected:\n" + _infoRecordEvent + "\n"
                  + " Found:\n" + _existingRecordEvent);
        }
        return new x_2.b_2(true, null);
      }
    }, "b599d8391b83ec94fa7a65bc01633a1d", "657b6f7f938cc3ec03739fb537d6440c");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Every table in the schema must be listed here. A table left out raises no invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "events","event_properties","attributes","record_event");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> o() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.emptyList());
    _typeConvertersMap.put(EventPropertyDao.class, EventPropertyDao_Impl.emptyList());
    _typeConvertersMap.put(AttributeDao.class, AttributeDao_Impl.emptyList());
    _typeConvertersMap.put(RecordEventDao.class, RecordEventDao_Impl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set n() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<y1.a_2> j(Map autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Double-checked lazy init: the volatile field makes the unlocked read see a fully built DAO.
  // The locked re-check ensures only one instance is ever built. The same pattern is used in the
  // three getters below.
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
