/*
 * Gson maps each landing page entry onto these fields, and the getters hand them back unchanged. A
 * section list keeps its null initializer when the response omits that key, so callers see null
 * rather than an empty list.
 */
package com.dramerix.naheedpk.models.LandingPage;

import com.dramerix.naheedpk.models.Product.Product_;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A landing page response entry. An empty or missing error means the sections are usable.
 */
public class Page {

    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Only set when the JSON has a "sliders" key. Blocks and products below follow the same rule.
     */
    @SerializedName("sliders")
    @Expose
    private List<Slider> sliders = null;
    @SerializedName("blocks")
    @Expose
    private List<Block> blocks = null;
    @SerializedName("products")
    @Expose
    private List<Product_> products = null;

    public String getError() {
        return error;
    }

    public String getTitle() {
        return title;
    }

    public List<Slider> getSliders() {
        return sliders;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public List<Product_> getProducts() {
        return products;
    }

}
