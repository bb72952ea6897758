package com.dramerix.naheedpk.models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A configurable attribute of the product; its label (e.g. "Size") heads the size picker.
 */
public class Configuration {

    @SerializedName("attribute_label")
    @Expose
    private String attributeLabel;

    public String getAttributeLabel() {
        return attributeLabel;
    }

}
