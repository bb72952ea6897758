/*
 * Represents one row of an orders list, either a header, an order or a loading row, told apart by
 * viewType. The order details are passed through a single constructor and read back through plain
 * accessors. Nothing checks that viewType is one of the constants or that the other fields suit
 * it.
 */
package com.dramerix.naheedpk.models.MyOrders;

public class Orders {

	/**
	 * Row kinds start at 1, so the int default 0 matches none of them.
	 */
	public static final int VIEW_HEADER = 1;
	public static final int VIEW_ORDER = 2;
	public static final int VIEW_LOAD = 3;

	private int viewType;
	/**
	 * id and order_id are both Strings taken in that order by the constructor, so swapping the two
	 * arguments still compiles.
	 */
	private String id;
	private String order_id;
	private String order_date;
	private String ship_to;
	/**
	 * The total stays text, with no currency or number formatting applied here.
	 */
	private String order_total;
	private String status_label;
	/**
	 * The counts are primitive ints, so they default to 0 and can't be null, unlike the String
	 * fields.
	 */
	private int items_count;
	private int packages_count;

	public Orders(int viewType, String id, String order_id, String order_date, String ship_to, String order_total, String status_label, int items_count, int packages_count) {
		this.viewType = viewType;
		this.id = id;
		this.order_id = order_id;
		this.order_date = order_date;
		this.ship_to = ship_to;
		this.order_total = order_total;
		this.status_label = status_label;
		this.items_count = items_count;
		this.packages_count = packages_count;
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

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public String getShip_to() {
		return ship_to;
	}

	public void setShip_to(String ship_to) {
		this.ship_to = ship_to;
	}

	public String getOrder_total() {
		return order_total;
	}

	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}

	public String getStatus_label() {
		return status_label;
	}

	public void setStatus_label(String status_label) {
		this.status_label = status_label;
	}

	public int getItems_count() {
		return items_count;
	}

	public void setItems_count(int items_count) {
		this.items_count = items_count;
	}

	public int getPackages_count() {
		return packages_count;
	}

	public void setPackages_count(int packages_count) {
		this.packages_count = packages_count;
	}
}
