package com.dramerix.naheedpk.models.LandingPage;

import com.dramerix.naheedpk.models.Product.Product_;

import java.util.List;

/**
 * One section row of a landing page, built in code from a Page. viewType 1 carries the sliders,
 * 2 the blocks and 3 the products; the other lists are null.
 */
public class Landingpage {

    private int viewType;
    private List<Slider> sliders;
    private List<Block> blocks;
    private List<Product_> products;

    public Landingpage(int viewType, List<Slider> sliders, List<Block> blocks, List<Product_> products) {
        this.viewType = viewType;
        this.sliders = sliders;
        this.blocks = blocks;
        this.products = products;
    }

    public int getViewType() {
        return viewType;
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
