package com.dramerix.naheedpk.models.TrackOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One element of the order tracking response: the order and its timeline.
 */
public class Track {

    @SerializedName("order_details")
    @Expose
    private OrderDetails orderDetails;
    @SerializedName("order_timeline")
    @Expose
    private List<OrderTimeline> orderTimeline = null;

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public List<OrderTimeline> getOrderTimeline() {
        return orderTimeline;
    }

}
