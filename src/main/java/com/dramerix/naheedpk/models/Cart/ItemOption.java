package com.dramerix.naheedpk.models.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A configurable option of a cart line, such as a size. option_id and option_value go back into
 * the add and remove requests; label and value are shown in the row.
 */
public class ItemOption {

    @SerializedName("option_id")
    @Expose
    private Integer option_id;
    @SerializedName("option_value")
    @Expose
    private Integer option_value;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("value")
    @Expose
    private String value;

    public Integer getOption_id() {
        return option_id;
    }

    public Integer getOption_value() {
        return option_value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

}
