package com.dramerix.naheedpk.models.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {
    /**
     * The category id; 0 stands for the tile that opens the list of all categories.
     */
    @SerializedName("category")
    @Expose
    private int category;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;

    public int getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
