/*
 * A titled dashboard block made of image rows. rows starts as null and stays null when the key is
 * missing.
 */
package com.dramerix.naheedpk.models.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageBlock {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("rows")
    @Expose
    private List<Row> rows = null;

    public String getTitle() {
        return title;
    }

    public List<Row> getRows() {
        return rows;
    }
}
