/*
 * Holds one landing-page block read from JSON by Gson: the image count as the server sends it and
 * the list of Image entries, with a toString for logging.
 */
package com.dramerix.naheedpk.models.LandingPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Block {
    /**
     * Kept as a String, so any caller that needs a number must parse it and handle missing or
     * non-numeric text.
     */
    @SerializedName("no_of_images")
    @Expose
    private String noOfImages;
    @SerializedName("images")
    @Expose
    private List<Image> images = null;

    public String getNoOfImages() {
        return noOfImages;
    }

    public void setNoOfImages(String noOfImages) {
        this.noOfImages = noOfImages;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    @Override
    public String toString () {
        return "Block{" +
                "noOfImages='" + noOfImages + '\'' +
                ", images=" + images +
                '}';
    }

}
