/*
 * Declares Room access to cached Product_ rows: a bulk insert that skips conflicting rows, a
 * delete of the whole table, and an observable read of every row.
 */
package com.dramerix.naheedpk.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dramerix.naheedpk.models.Product.Product_;

import java.util.List;

@Dao
public interface ProductDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(List<Product_> products);

    @Query("DELETE FROM Product_")
    void deleteAll();

    @Query("SELECT * FROM Product_")
    LiveData<List<Product_>> getProducts();
}
