package com.dramerix.naheedpk.models.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One choice of a filter. The value is sent as the filter's request parameter; selected is set on
 * the device and never comes from the server.
 */
public class Option {

    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("display")
    @Expose
    private String display;

    private boolean selected;

    public String getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
