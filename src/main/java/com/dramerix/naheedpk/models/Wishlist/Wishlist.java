/*
 * Holds one row of a wishlist list, either a product or a loading row, chosen by viewType. The
 * product's details are passed all at once through a thirteen-argument constructor. Prices,
 * discount percent and review figures stay as Strings, so any formatting or arithmetic falls to
 * the caller.
 */
package com.dramerix.naheedpk.models.Wishlist;

public class Wishlist {

	/**
	 * VIEW_PRODUCT is 1 and VIEW_LOAD is 2, so a viewType of 0 matches neither.
	 */
	public static final int VIEW_LOAD = 2;
	public static final int VIEW_PRODUCT= 1;

	private int viewType;
	private String id;
	private String sku;
	private String name;
	/**
	 * price and final_price are separate strings; nothing here compares them or derives
	 * discount_percent from them.
	 */
	private String price;
	private String final_price;
	/**
	 * Primitive booleans, so they are false unless set and can never be null.
	 */
	private boolean discount;
	private String discount_percent;
	private boolean karachi_only;
	private String image;
	private String reviews_summary;
	private String reviews_count;
	private String countryFlag;

	/**
	 * Arguments are positional and many share the String type, so passing sku where name is
	 * expected still compiles; keep the field order above. Nothing here checks the product fields,
	 * so a loading row can pass nulls and false.
	 */
	public Wishlist(int viewType, String id, String sku, String name, String price, String final_price, boolean discount, String discount_percent, boolean karachi_only, String image, String reviews_summary, String reviews_count, String countryFlag) {
		this.viewType = viewType;
		this.id = id;
		this.sku = sku;
		this.name = name;
		this.price = price;
		this.final_price = final_price;
		this.discount = discount;
		this.discount_percent = discount_percent;
		this.karachi_only = karachi_only;
		this.image = image;
		this.reviews_summary = reviews_summary;
		this.reviews_count = reviews_count;
		this.countryFlag = countryFlag;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFinal_price() {
		return final_price;
	}

	public void setFinal_price(String final_price) {
		this.final_price = final_price;
	}

	public boolean isDiscount() {
		return discount;
	}

	public void setDiscount(boolean discount) {
		this.discount = discount;
	}

	public String getDiscount_percent() {
		return discount_percent;
	}

	public void setDiscount_percent(String discount_percent) {
		this.discount_percent = discount_percent;
	}

	public boolean isKarachi_only() {
		return karachi_only;
	}

	public void setKarachi_only(boolean karachi_only) {
		this.karachi_only = karachi_only;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getReviews_summary() {
		return reviews_summary;
	}

	public void setReviews_summary(String reviews_summary) {
		this.reviews_summary = reviews_summary;
	}

	public String getReviews_count() {
		return reviews_count;
	}

	public void setReviews_count(String reviews_count) {
		this.reviews_count = reviews_count;
	}

	public void setCountryFlag(String countryFlag) {
		this.countryFlag = countryFlag;
	}

	public String getCountryFlag() {
		return countryFlag;
	}
}
