/*
 * A titled grid of dashboard products with a background value and a link pair, view_link_type and
 * view_link, that names the target of its link.
 */
package com.dramerix.naheedpk.models.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductGrid {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("background")
    @Expose
    private String background;
    /**
     * This is null, not empty, when the products key is missing, so callers must check it before
     * iterating.
     */
    @SerializedName("products")
    @Expose
    private List<Product> products = null;
    @SerializedName("view_link_type")
    @Expose
    private String viewLinkType;
    @SerializedName("view_link")
    @Expose
    private String viewLink;

    public String getTitle() {
        return title;
    }

    public String getBackground() {
        return background;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getViewLinkType() {
        return viewLinkType;
    }

    public String getViewLink() {
        return viewLink;
    }
}
