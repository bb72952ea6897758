/*
 * Gives product screens database access through one DramerixDatabase instance taken from the
 * context. Reads come from the LiveData query held since construction, deleteProduct empties the
 * table, and AsyncInsert writes a list on a background thread.
 */
package com.dramerix.naheedpk.repository;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.dramerix.naheedpk.database.DramerixDatabase;
import com.dramerix.naheedpk.models.Product.Product_;

import java.util.List;

/**
 * Wraps the product table of DramerixDatabase. The LiveData list is fetched once in the constructor,
 * and every caller of getProducts shares that same instance.
 */
public class ProductRepository {

    private Context context;
    private DramerixDatabase dramerixDatabase;
    private LiveData<List<Product_>> listLiveData;

    public ProductRepository(Context context)
    {
        this.context = context;
        dramerixDatabase = DramerixDatabase.getInstance(context);

        listLiveData = dramerixDatabase.productDao().getProducts();
    }

    public void getProductList(String token, int pageNo)
    {

    }

    public void deleteProduct()
    {
        // Runs the delete on the calling thread, unlike inserts, which go through AsyncInsert.
        dramerixDatabase.productDao().deleteAll();
    }

    public LiveData<List<Product_>> getProducts()
    {
        return listLiveData;
    }

    public class AsyncInsert extends AsyncTask<List<Product_>, Void, Void>
    {
        @Override
        protected Void doInBackground(List<Product_>... lists) {
            // Only the first list passed to execute is inserted; any further arguments are
            // ignored.
            dramerixDatabase.productDao().insert(lists[0]);
            return null;
        }
    }
}
