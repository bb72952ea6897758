package com.dramerix.naheedpk.models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category of the product's breadcrumb trail. The screen adds its own "Home" crumb with
 * category id -1.
 */
public class BreadCrumb {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;

    public BreadCrumb(String label, Integer categoryId) {
        this.label = label;
        this.categoryId = categoryId;
    }

    public String getLabel() {
        return label;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

}
