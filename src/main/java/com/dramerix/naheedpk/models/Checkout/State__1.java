package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A region in the state spinner. value is the region id sent to the server, and "-1" marks the
 * placeholder entry the screens add in front of the list.
 */
public class State__1 {

    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("label")
    @Expose
    private String label;

    /**
     * No args constructor for use in serialization
     */
    public State__1() {
    }

    public State__1(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

}
