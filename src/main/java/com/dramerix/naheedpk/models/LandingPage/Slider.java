package com.dramerix.naheedpk.models.LandingPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slide of a landing page carousel, linked the same way as a block Image.
 */
public class Slider {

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
