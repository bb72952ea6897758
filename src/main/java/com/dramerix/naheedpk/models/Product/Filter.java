package com.dramerix.naheedpk.models.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One filter row of a product list. Parsed from "filters", or built in code for the price row,
 * which has no options.
 */
public class Filter {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("options")
    @Expose
    private List<Option> options = null;

    public Filter(String title, String key, List<Option> options) {
        this.title = title;
        this.key = key;
        this.options = options;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public List<Option> getOptions() {
        return options;
    }

}
