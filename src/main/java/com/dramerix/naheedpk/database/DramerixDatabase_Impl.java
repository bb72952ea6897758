/*
 * Opens, creates, checks and clears the SQLite file behind DramerixDatabase, and hands out its two
 * DAOs. createOpenHelper gives Room a RoomOpenHelper whose delegate builds the Product_ and
 * SearchRecord tables on first use and compares them, column by column, with the expected layout
 * on every open. createInvalidationTracker names the tables whose writes notify observers such as
 * the LiveData from SearchDao. productDao and searchDao each create their DAO once and then return
 * the same one, guarded by a lock on this instance.
 */
package com.dramerix.naheedpk.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dramerix.naheedpk.dao.ProductDao;
import com.dramerix.naheedpk.dao.ProductDao_Impl;
import com.dramerix.naheedpk.dao.SearchDao;
import com.dramerix.naheedpk.dao.SearchDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of DramerixDatabase, written by hand in the shape of Room 2.4.2's generated
 * code (the build has no annotation processor). Room.databaseBuilder finds it by its name. The
 * tables match the entities Product_ and SearchRecord and the column lists of ProductDao_Impl and
 * SearchDao_Impl; a change to either entity must be made here too, with a new identity hash (the
 * MD5 of the two CREATE TABLE statements).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DramerixDatabase_Impl extends DramerixDatabase {
  // Read outside the lock in productDao, so it is volatile: a thread that sees it non-null also
  // sees a fully built ProductDao_Impl.
  private volatile ProductDao _productDao;

  private volatile SearchDao _searchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) must equal the version in the @Database annotation. The trailing string is the
    // identity hash, which Room compares with the row kept in room_master_table when it opens the
    // file, and it refuses a file whose hash differs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each NOT NULL here must agree with the notNull argument given for the same column in
        // onValidateSchema; otherwise a freshly created table fails validation on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Product_` (`id` TEXT NOT NULL, `sku` TEXT, `name` TEXT, `price` TEXT, `finalPrice` TEXT, `discount` INTEGER, `discountPercent` INTEGER, `karachiOnly` INTEGER, `image` TEXT, `image_medium` TEXT, `reviewsSummary` TEXT, `reviewsCount` TEXT, `reviews_height` INTEGER NOT NULL, `discount_height` INTEGER NOT NULL, `isRating` INTEGER NOT NULL, `cityIcon` TEXT, `countryFlag` TEXT, `height` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT means ids of deleted history rows are never reused. createdDate is INTEGER
        // because DateConverter stores the date as a number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `searchString` TEXT, `createdDate` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one hash row, however
        // often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4dd15ba0f034ce8770b1e53a1e3c65b9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both tables, then tells the registered callbacks that the data was destroyed.
        _db.execSQL("DROP TABLE IF EXISTS `Product_`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchRecord`");
        // mCallbacks holds the callbacks added on the database builder; it can be null, hence the
        // check before each loop here and below.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker installed before the callbacks run, so
        // observers of both tables are notified from the first write and callbacks see a ready
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // There are no FTS tables, so this finds no triggers to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 18 is the column count of Product_; each entry's name, type, notNull flag and
        // key position must match the CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsProduct = new HashMap<String, TableInfo.Column>(18);
        // Key position 1 makes id the only primary-key column; 0 on the others means they are not
        // part of the key.
        _columnsProduct.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("finalPrice", new TableInfo.Column("finalPrice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("discount", new TableInfo.Column("discount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("discountPercent", new TableInfo.Column("discountPercent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("karachiOnly", new TableInfo.Column("karachiOnly", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("image_medium", new TableInfo.Column("image_medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("reviewsSummary", new TableInfo.Column("reviewsSummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("reviewsCount", new TableInfo.Column("reviewsCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("reviews_height", new TableInfo.Column("reviews_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("discount_height", new TableInfo.Column("discount_height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("isRating", new TableInfo.Column("isRating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("cityIcon", new TableInfo.Column("cityIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("countryFlag", new TableInfo.Column("countryFlag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProduct = new TableInfo("Product_", _columnsProduct, _foreignKeysProduct, _indicesProduct);
        // Reads the table as it exists on disk; equals then compares columns, foreign keys and
        // indices, so any difference, including an unknown extra column, fails.
        final TableInfo _existingProduct = TableInfo.read(_db, "Product_");
        if (! _infoProduct.equals(_existingProduct)) {
          // A false result makes Room stop opening the database, with this Expected/Found text
          // naming the table.
          return new RoomOpenHelper.ValidationResult(false, "Product_(com.dramerix.naheedpk.models.Product.Product_).\n"
                  + " Expected:\n" + _infoProduct + "\n"
                  + " Found:\n" + _existingProduct);
        }
        // Same check for the history table, which has three columns.
        final HashMap<String, TableInfo.Column> _columnsSearchRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchRecord.put("searchString", new TableInfo.Column("searchString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchRecord.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchRecord = new TableInfo("SearchRecord", _columnsSearchRecord, _foreignKeysSearchRecord, _indicesSearchRecord);
        final TableInfo _existingSearchRecord = TableInfo.read(_db, "SearchRecord");
        if (! _infoSearchRecord.equals(_existingSearchRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchRecord(com.dramerix.naheedpk.models.SearchHistory.SearchRecord).\n"
                  + " Expected:\n" + _infoSearchRecord + "\n"
                  + " Found:\n" + _existingSearchRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4dd15ba0f034ce8770b1e53a1e3c65b9");
    // The name comes from the configuration, which is DATABASE_NAME from DramerixDatabase's
    // builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open helper comes from whichever factory the configuration carries, so this code does
    // not choose the SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are tracked; a table left out of this list would never wake its
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Product_","SearchRecord");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Product_`");
      _db.execSQL("DELETE FROM `SearchRecord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM sit in finally after endTransaction, since SQLite cannot VACUUM
      // inside a transaction; the inTransaction check skips it when an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Neither DAO needs a provided type converter (DateConverter is static), so both lists are
    // empty; the committed DAO _Impl classes have no getRequiredConverters() to ask.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProductDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SearchDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs, so the set stays empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations; a version bump needs a Migration added on the builder, or the upgrade
    // fails.
    return Arrays.asList();
  }

  @Override
  public ProductDao productDao() {
    // The fast path avoids the lock once the DAO exists; the second null check inside the lock
    // stops two threads from each creating one.
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public SearchDao searchDao() {
    // Same double-checked creation as productDao, for the search history DAO.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }
}
