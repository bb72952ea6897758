/*
 * Parsed from one JSON object by Gson. Each getter hands back the parsed field, with a missing
 * heading left null.
 */
package com.dramerix.naheedpk.models.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the first dashboard page: a heading, image blocks and product grids.
 */
public class Template_ {
    @SerializedName("heading")
    @Expose
    private String heading;
    /**
     * Both lists default to null and stay null for a missing key. A section can hold blocks,
     * grids, both or neither, so readers must null-check each list.
     */
    @SerializedName("image_blocks")
    @Expose
    private List<ImageBlock> imageBlocks = null;
    @SerializedName("product_grids")
    @Expose
    private List<ProductGrid> productGrids = null;

    public String getHeading() {
        return heading;
    }

    public List<ImageBlock> getImageBlocks() {
        return imageBlocks;
    }

    public List<ProductGrid> getProductGrids() {
        return productGrids;
    }
}
