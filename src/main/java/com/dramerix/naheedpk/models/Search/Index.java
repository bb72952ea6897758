/*
 * Gson fills items from the JSON "items" array; the list stays null when that key is absent.
 */
package com.dramerix.naheedpk.models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of autocomplete suggestions.
 */
public class Index {

    @SerializedName("items")
    @Expose
    private List<Item> items = null;

    public List<Item> getItems() {
        return items;
    }

}
