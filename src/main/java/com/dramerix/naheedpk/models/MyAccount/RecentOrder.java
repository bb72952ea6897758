/*
 * Gson fills the five order fields from their JSON keys, and the getters return them unchanged for
 * display. A key missing from the response leaves its field null.
 */
package com.dramerix.naheedpk.models.MyAccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recent order as listed by RecentOrderAdapter. Every value is display text and is shown as
 * sent.
 */
public class RecentOrder {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("order_date")
    @Expose
    private String orderDate;
    @SerializedName("ship_to")
    @Expose
    private String shipTo;
    @SerializedName("status_label")
    @Expose
    private String statusLabel;
    /**
     * Kept as text, so no arithmetic or currency formatting happens in this class. The same is
     * true of orderDate, which is never parsed as a date.
     */
    @SerializedName("order_total")
    @Expose
    private String orderTotal;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getShipTo() {
        return shipTo;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

}
