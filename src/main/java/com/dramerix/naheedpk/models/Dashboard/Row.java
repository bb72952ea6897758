/*
 * One row of an ImageBlock, holding the images shown side by side.
 */
package com.dramerix.naheedpk.models.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Row {
    /**
     * "1", "2" or "3": how many images the row shows side by side.
     */
    @SerializedName("columns")
    @Expose
    private String columns;
    /**
     * This is null when the key is missing. Nothing here ties the list size to the columns text.
     */
    @SerializedName("images")
    @Expose
    private List<Image> images = null;

    public String getColumns() {
        return columns;
    }

    public List<Image> getImages() {
        return images;
    }
}
