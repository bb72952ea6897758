package com.dramerix.naheedpk.models.TrackOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of a tracked order. qty is a boxed Integer and is shown through toString, so a
 * missing key makes the row throw.
 */
public class Item {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("qty")
    @Expose
    private Integer qty;
    @SerializedName("final_price")
    @Expose
    private String finalPrice;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Integer getQty() {
        return qty;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

}
