package com.dramerix.naheedpk.models.History;

import android.graphics.drawable.Drawable;

/**
 * A recently viewed product, built in code. The image is an already loaded Drawable; the prices
 * and discount are display text.
 */
public class BrowsingHistory {

    private Drawable drawable;
    private String productName;
    private String price;
    private String cutPrice;
    private String discount;

    public BrowsingHistory(Drawable drawable, String productName, String price, String cutPrice,
                           String discount) {
        this.drawable = drawable;
        this.productName = productName;
        this.price = price;
        this.cutPrice = cutPrice;
        this.discount = discount;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getCutPrice() {
        return cutPrice;
    }

    public String getDiscount() {
        return discount;
    }

}
