/*
 * Pairs an Item with a view type and textAll for one search-result row. The fields are
 * package-private, so classes in this package can read them without the getters.
 */
package com.dramerix.naheedpk.models.Search;

public class ItemResult {
	int viewType;
	Item item;
	String textAll;

	public ItemResult(int viewType, Item item, String textAll) {
		this.viewType = viewType;
		this.item = item;
		this.textAll = textAll;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public String getTextAll() {
		return textAll;
	}

	public void setTextAll(String textAll) {
		this.textAll = textAll;
	}
}
