package com.dramerix.naheedpk.models.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One label and value line of an order summary, used by the cart and by order tracking. bold is
 * a boxed Boolean, so a missing key leaves null and unboxing it throws.
 */
public class Total {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("bold")
    @Expose
    private Boolean bold;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public Boolean getBold() {
        return bold;
    }

}
