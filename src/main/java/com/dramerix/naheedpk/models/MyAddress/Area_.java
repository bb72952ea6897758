package com.dramerix.naheedpk.models.MyAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery area in the area spinner. value is the code sent to the server, and "-1" marks the
 * placeholder entry the screens add in front of the list.
 */
public class Area_ {

    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("label")
    @Expose
    private String label;

    /**
     * No args constructor for use in serialization
     */
    public Area_() {
    }

    public Area_(String value, String label) {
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
