/*
 * Wraps one entry of a category screen list. Each constructor sets the view type and exactly one
 * payload: a list of sub-categories, a single product or a title. The other two payloads stay
 * null.
 */
package com.dramerix.naheedpk.models.CategoryProduct;

import com.dramerix.naheedpk.models.Product.Product__1;
import com.dramerix.naheedpk.models.Product.SubCategory;

import java.util.List;

public class CategoryProduct{

	private int ViewType;

	private Product__1 product_;

	private String title;

	private List<SubCategory> items;

	public CategoryProduct(int viewType, List<SubCategory> items) {
		this.ViewType = viewType;
		this.items = items;
	}

	public CategoryProduct(int viewType, Product__1 product_) {
		this.ViewType = viewType;
		this.product_ = product_;
	}

	public CategoryProduct(int viewType, String title) {
		ViewType = viewType;
		this.title = title;
	}

	public int getViewType() {
		return ViewType;
	}

	public void setViewType(int viewType) {
		ViewType = viewType;
	}

	/**
	 * Reads the items list despite the singular name. It returns the stored reference, or null for
	 * entries built with a product or a title.
	 */
	public List<SubCategory> getItem() {
		return items;
	}

	public void setItem(List<SubCategory> items) {
		this.items = items;
	}

	public Product__1 getProduct_() {
		return product_;
	}

	public void setProduct_(Product__1 product_) {
		this.product_ = product_;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "CategoryProduct{" +
				"ViewType=" + ViewType +
				", items=" + items +
				", product_=" + product_ +
				", title='" + title + '\'' +
				'}';
	}
}
