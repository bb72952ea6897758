/*
 * Gson fills a carousel's title, its view-all target and its product cards, and the getters return
 * the parsed objects as they are. products stays null when the key is missing.
 */
package com.dramerix.naheedpk.models.ManufactureLanding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A titled product carousel of a manufacturer landing page.
 */
public class Carousel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("view_all")
    @Expose
    private ViewAll viewAll;
    @SerializedName("products")
    @Expose
    private List<Product> products = null;

    public String getTitle() {
        return title;
    }

    public ViewAll getViewAll() {
        return viewAll;
    }

    public List<Product> getProducts() {
        return products;
    }

}
