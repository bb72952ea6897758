package com.dramerix.naheedpk.models.Reorder;

import java.util.List;

/**
 * A row of the order detail list shown by ReorderAdapter, built in code rather than by Gson.
 * viewType decides the row: 1 header, 3 summary, 4 address, 5 totals, and any other value a
 * product. Each constructor fills only the fields of one kind of row, and the other getters then
 * return null, 0 or false.
 */
public class Reorder {

    private int viewType;

    // Header
    private String order_id;
    private String order_date;
    private String status;

    // Product
    private String name;
    private int qty;
    private String price;
    private String final_price;
    private boolean discount;
    private boolean free_gift;
    private String image;

    // Summary
    private List<KeyValue> list;

    // Address
    private String firstName;
    private String lastName;
    private String phone;
    private String street;
    private String city;
    private String country;

    // Totals
    private int items_count;
    private int packages_count;
    private String grandTotal;
    private String payment_method_title;

    /**
     * Header row.
     */
    public Reorder(int viewType, String order_id, String order_date, String status) {
        this.viewType = viewType;
        this.order_id = order_id;
        this.order_date = order_date;
        this.status = status;
    }

    /**
     * Product row. price is shown struck through only when discount is true.
     */
    public Reorder(int viewType, String name, int qty, String price, String final_price, boolean discount,
                   boolean free_gift, String image) {
        this.viewType = viewType;
        this.name = name;
        this.qty = qty;
        this.price = price;
        this.final_price = final_price;
        this.discount = discount;
        this.free_gift = free_gift;
        this.image = image;
    }

    /**
     * Summary row.
     */
    public Reorder(int viewType, List<KeyValue> list) {
        this.viewType = viewType;
        this.list = list;
    }

    /**
     * Address row. Six String parameters sit next to each other, so keep the argument order exact.
     */
    public Reorder(int viewType, String firstName, String lastName, String phone, String street, String city,
                   String country) {
        this.viewType = viewType;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.street = street;
        this.city = city;
        this.country = country;
    }

    /**
     * Totals row.
     */
    public Reorder(int viewType, int items_count, int packages_count, String grandTotal, String payment_method_title) {
        this.viewType = viewType;
        this.items_count = items_count;
        this.packages_count = packages_count;
        this.grandTotal = grandTotal;
        this.payment_method_title = payment_method_title;
    }

    public int getViewType() {
        return viewType;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public String getFinal_price() {
        return final_price;
    }

    public boolean isDiscount() {
        return discount;
    }

    public boolean isFree_gift() {
        return free_gift;
    }

    public String getImage() {
        return image;
    }

    public List<KeyValue> getList() {
        return list;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getItems_count() {
        return items_count;
    }

    public int getPackages_count() {
        return packages_count;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getPayment_method_title() {
        return payment_method_title;
    }

}
