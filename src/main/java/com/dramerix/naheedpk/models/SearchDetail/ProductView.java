package com.dramerix.naheedpk.models.SearchDetail;

/**
 * One row of the search result list, built in code. A product row carries a Product; any other
 * row (such as the loading row) carries only a text.
 */
public class ProductView {

    private int viewType;
    private Product product;
    private String title;

    public ProductView(int viewType, Product product) {
        this.viewType = viewType;
        this.product = product;
    }

    public ProductView(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }

    public int getViewType() {
        return viewType;
    }

    public Product getProduct() {
        return product;
    }

}
