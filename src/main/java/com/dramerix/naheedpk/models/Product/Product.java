package com.dramerix.naheedpk.models.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of a product list response (category, search or manufacturer list): the products of
 * the requested page plus the sub-categories, filters and sort options of the list.
 */
public class Product {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("pages_limit")
    @Expose
    private Integer pagesLimit;
    @SerializedName("products")
    @Expose
    private List<Product__1> products = null;
    @SerializedName("sub_categories")
    @Expose
    private List<SubCategory> subCategories = null;
    @SerializedName("filters")
    @Expose
    private List<Filter> filters = null;
    @SerializedName("sorter")
    @Expose
    private List<Sorter> sorter = null;

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getPagesLimit() {
        return pagesLimit;
    }

    public List<Product__1> getProducts() {
        return products;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public List<Sorter> getSorter() {
        return sorter;
    }

}
