/*
 * Implements ProductDao on a RoomDatabase by turning each Product_ into 18 positional SQL
 * parameters and turning cursor rows back into Product_ objects. Inserts and deletes each run
 * inside a transaction that is committed only when the statement completes without throwing. Reads
 * come back as LiveData: the invalidation tracker re-runs the SELECT when the Product_ table
 * changes, and each row is mapped column by column. Nullable Booleans are stored as 1, 0 or NULL,
 * primitive booleans as 1 or 0, and Strings as text or NULL.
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

import com.dramerix.naheedpk.models.Product.Product_;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProductDao_Impl implements ProductDao {
  /**
   * Database that owns every statement and transaction used by this class.
   */
  private final RoomDatabase __db;

  /**
   * Prepares the INSERT OR IGNORE statement and binds one Product_ for each row written.
   */
  private final EntityInsertionAdapter<Product_> __insertionAdapterOfProduct_;

  /**
   * Reusable DELETE statement; deleteAll acquires it and releases it around each call so the
   * compiled statement is shared rather than rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds both the insertion adapter and the shared delete statement up front; no SQL runs until
   * a DAO method is called.
   */
  public ProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProduct_ = new EntityInsertionAdapter<Product_>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order must match the bind positions below: id is 1, sku 2, and so on up
        // to height at 18. OR IGNORE drops a row that conflicts with an existing one instead of
        // aborting the insert.
        return "INSERT OR IGNORE INTO `Product_` (`id`,`sku`,`name`,`price`,`finalPrice`,`discount`,`discountPercent`,`karachiOnly`,`image`,`image_medium`,`reviewsSummary`,`reviewsCount`,`reviews_height`,`discount_height`,`isRating`,`cityIcon`,`countryFlag`,`height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Product_ value) {
        // Each nullable String is bound as SQL NULL when absent, because bindString rejects a null
        // value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrice());
        }
        if (value.getFinalPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFinalPrice());
        }
        // A nullable Boolean keeps three states in the column: true becomes 1, false becomes 0 and
        // null stays NULL, so a later read can restore null rather than false.
        final Integer _tmp;
        if (value.getDiscount() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDiscount() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        // The discount percent is a nullable Integer and is bound either as a long or as NULL.
        if (value.getDiscountPercent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDiscountPercent());
        }
        final Integer _tmp_1;
        if (value.getKarachiOnly() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getKarachiOnly() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getImage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImage());
        }
        if (value.getImage_medium() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage_medium());
        }
        if (value.getReviewsSummary() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReviewsSummary());
        }
        if (value.getReviewsCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getReviewsCount());
        }
        // These three flags are primitive booleans, so they can never be null and always bind 1 or
        // 0.
        final int _tmp_2;
        _tmp_2 = value.isReviews_height() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDiscount_height() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isRating() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        if (value.getCityIcon() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCityIcon());
        }
        if (value.getCountryFlag() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCountryFlag());
        }
        // Height is a primitive int and is always bound, including when it is 0.
        stmt.bindLong(18, value.getHeight());
      }
    };
    // Shared statement for the full-table delete; it carries no parameters, so one compiled copy
    // serves every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Product_";
        return _query;
      }
    };
  }

  /**
   * The whole list is written in one transaction: either every non-conflicting row is kept or, if
   * an exception escapes, none are. An empty list just opens and commits an empty transaction.
   */
  @Override
  public void insert(final List<Product_> products) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProduct_.insert(products);
      // Without this mark, endTransaction in the finally block rolls the inserts back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it returns to the pool even when the delete throws.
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
  public LiveData<List<Product_>> getProducts() {
    final String _sql = "SELECT * FROM Product_";
    // The query has zero bound arguments and comes from Room's pool of reusable statements.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing is queried yet. The Callable runs when the LiveData becomes active and again after
    // each invalidation of Product_, and false means it runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Product_"}, false, new Callable<List<Product_>>() {
      @Override
      public List<Product_> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the mapping does not depend on
          // column order; a missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfFinalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "finalPrice");
          final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
          final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPercent");
          final int _cursorIndexOfKarachiOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "karachiOnly");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfImageMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "image_medium");
          final int _cursorIndexOfReviewsSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewsSummary");
          final int _cursorIndexOfReviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewsCount");
          final int _cursorIndexOfReviewsHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "reviews_height");
          final int _cursorIndexOfDiscountHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_height");
          final int _cursorIndexOfIsRating = CursorUtil.getColumnIndexOrThrow(_cursor, "isRating");
          final int _cursorIndexOfCityIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "cityIcon");
          final int _cursorIndexOfCountryFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "countryFlag");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          // The list is sized to the row count, so an empty table yields an empty list, never
          // null.
          final List<Product_> _result = new ArrayList<Product_>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Product_ _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            // id and name go through the Product_ constructor; every other field is set afterwards
            // through its setter.
            _item = new Product_(_tmpId,_tmpName);
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSku);
            _item.setSku(_tmpSku);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final String _tmpFinalPrice;
            _tmpFinalPrice = _cursor.getString(_cursorIndexOfFinalPrice);
            _item.setFinalPrice(_tmpFinalPrice);
            final Boolean _tmpDiscount;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDiscount)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDiscount);
            }
            // NULL reads back as null, and any non-zero integer reads back as true: 0 gives false,
            // while 1 or 2 gives true.
            _tmpDiscount = _tmp == null ? null : _tmp != 0;
            _item.setDiscount(_tmpDiscount);
            final Integer _tmpDiscountPercent;
            if (_cursor.isNull(_cursorIndexOfDiscountPercent)) {
              _tmpDiscountPercent = null;
            } else {
              _tmpDiscountPercent = _cursor.getInt(_cursorIndexOfDiscountPercent);
            }
            _item.setDiscountPercent(_tmpDiscountPercent);
            final Boolean _tmpKarachiOnly;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfKarachiOnly)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfKarachiOnly);
            }
            _tmpKarachiOnly = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setKarachiOnly(_tmpKarachiOnly);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpImage_medium;
            _tmpImage_medium = _cursor.getString(_cursorIndexOfImageMedium);
            _item.setImage_medium(_tmpImage_medium);
            final String _tmpReviewsSummary;
            _tmpReviewsSummary = _cursor.getString(_cursorIndexOfReviewsSummary);
            _item.setReviewsSummary(_tmpReviewsSummary);
            final String _tmpReviewsCount;
            _tmpReviewsCount = _cursor.getString(_cursorIndexOfReviewsCount);
            _item.setReviewsCount(_tmpReviewsCount);
            final boolean _tmpReviews_height;
            final int _tmp_2;
            // The three primitive flags are read with getInt and no isNull check, matching the
            // boolean fields they fill.
            _tmp_2 = _cursor.getInt(_cursorIndexOfReviewsHeight);
            _tmpReviews_height = _tmp_2 != 0;
            _item.setReviews_height(_tmpReviews_height);
            final boolean _tmpDiscount_height;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDiscountHeight);
            _tmpDiscount_height = _tmp_3 != 0;
            _item.setDiscount_height(_tmpDiscount_height);
            final boolean _tmpRating;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRating);
            _tmpRating = _tmp_4 != 0;
            _item.setRating(_tmpRating);
            final String _tmpCityIcon;
            _tmpCityIcon = _cursor.getString(_cursorIndexOfCityIcon);
            _item.setCityIcon(_tmpCityIcon);
            final String _tmpCountryFlag;
            _tmpCountryFlag = _cursor.getString(_cursorIndexOfCountryFlag);
            _item.setCountryFlag(_tmpCountryFlag);
            final int _tmpHeight;
            // Height is read the same way, as a plain int with no null check.
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even if mapping a row throws.
          _cursor.close();
        }
      }

      // The pooled query is returned only when the Callable itself is finalized, because it is
      // re-executed for as long as the LiveData may re-query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
