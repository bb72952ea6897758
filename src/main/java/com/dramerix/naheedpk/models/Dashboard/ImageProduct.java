package com.dramerix.naheedpk.models.Dashboard;

import java.util.List;

/**
 * One row of the home screen, built by MainActivity from the dashboard sections. The view type
 * picks the row DashboardAdapter shows: 1 title, 2 image block, 3 product grid, 4 slider,
 * 5 category grid, 6 loading, any other value the back-to-top row. Only the payload that the
 * view type needs is set; the others stay null.
 */
public class ImageProduct {
    private int viewType;
    private String heading;
    private List<Slider> sliders;
    private List<Category> categories;
    private List<ImageBlock> imageBlocks;
    private List<ProductGrid> productGrids;

    public ImageProduct(int viewType, String heading, List<Slider> sliders, List<Category> categories,
                        List<ImageBlock> imageBlocks, List<ProductGrid> productGrids) {
        this.viewType = viewType;
        this.heading = heading;
        this.sliders = sliders;
        this.categories = categories;
        this.imageBlocks = imageBlocks;
        this.productGrids = productGrids;
    }

    public int getViewType() {
        return viewType;
    }

    public String getHeading() {
        return heading;
    }

    public List<Slider> getSliders() {
        return sliders;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<ImageBlock> getImageBlocks() {
        return imageBlocks;
    }

    public List<ProductGrid> getProductGrids() {
        return productGrids;
    }
}
