package com.dramerix.naheedpk.models.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sort option. The key is sent as sort_by; active marks the order the list is in now.
 */
public class Sorter {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("active")
    @Expose
    private Boolean active;

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getActive() {
        return active;
    }

}
