package com.dramerix.naheedpk.models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The image URLs of the product gallery, in display order.
 */
public class GalleryImages {

    @SerializedName("image")
    @Expose
    private List<String> image = null;

    public List<String> getImage() {
        return image;
    }

}
