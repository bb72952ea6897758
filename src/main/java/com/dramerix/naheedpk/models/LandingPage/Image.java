package com.dramerix.naheedpk.models.LandingPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a landing page block. link_type says what a tap opens ("product", "category",
 * "search", "Manufacturer List", "Landing Page", "Manufacturer Page") and link_value is its id or
 * text.
 */
public class Image {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("link_type")
    @Expose
    private String linkType;
    @SerializedName("link_value")
    @Expose
    private String linkValue;

    public String getImage() {
        return image;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkValue() {
        return linkValue;
    }

}
