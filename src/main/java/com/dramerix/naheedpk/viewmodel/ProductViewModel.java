/*
 * Exposes the product list LiveData to UI code, building its ProductRepository from the
 * Application rather than from an activity context.
 */
package com.dramerix.naheedpk.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dramerix.naheedpk.models.Product.Product_;
import com.dramerix.naheedpk.repository.ProductRepository;

import java.util.List;

public class ProductViewModel extends AndroidViewModel {


    private ProductRepository repository;
    private LiveData<List<Product_>> listLiveData;

    public ProductViewModel(@NonNull Application application) {
        super(application);

        repository = new ProductRepository(application);
        // Fetched once; every call to getListLiveData returns this same instance from the
        // repository.
        listLiveData = repository.getProducts();
    }


    public LiveData<List<Product_>> getListLiveData()
    {
        return listLiveData;
    }

}
