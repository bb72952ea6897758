package com.dramerix.naheedpk.models.TrackOrder;

import com.dramerix.naheedpk.models.Cart.Total;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tracked order. The totals use the Cart package's Total (label and value); items is
 * iterated without a null check, so that key must be present.
 */
public class OrderDetails {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("order_date")
    @Expose
    private String orderDate;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_label")
    @Expose
    private String statusLabel;
    @SerializedName("items")
    @Expose
    private List<Item> items = null;
    @SerializedName("totals")
    @Expose
    private List<Total> totals = null;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Total> getTotals() {
        return totals;
    }

}
