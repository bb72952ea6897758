/*
 * Wraps one row of a manufacturer landing carousel: an int view type says which of title, viewAll
 * or product the row carries, and the constructor accepts any mix of nulls.
 */
package com.dramerix.naheedpk.models.ManufactureLanding;

public class CarouselProduct {

	/**
	 * Row kinds are 0, 1 and 2. They are private, so code elsewhere has to use the same raw
	 * numbers.
	 */
	private static final int VIEW_TITLE = 0;
	private static final int VIEW_ALL = 1;
	private static final int VIEW_PRODUCT = 2;

	private int viewType;
	private String title;
	private ViewAll viewAll;
	private Product product;

	public CarouselProduct(int viewType, String title, ViewAll viewAll, Product product) {
		this.viewType = viewType;
		this.title = title;
		this.viewAll = viewAll;
		this.product = product;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ViewAll getViewAll() {
		return viewAll;
	}

	public void setViewAll(ViewAll viewAll) {
		this.viewAll = viewAll;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
