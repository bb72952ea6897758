package com.dramerix.naheedpk.models.ManufactureLanding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Target of a carousel's "view all" link: a category id and a manufacturer id, both sent on as
 * String extras.
 */
public class ViewAll {

    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;

    public String getCategory() {
        return category;
    }

    public String getManufacturer() {
        return manufacturer;
    }

}
