/*
 * Gson model of a single review entry: five text fields filled from the JSON keys named in each
 * @SerializedName, with private fields, no setters and plain getters, so nothing changes after
 * parsing.
 */
package com.dramerix.naheedpk.models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One customer review. The rating is text that is parsed as a float.
 */
public class Individual {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("detail")
    @Expose
    private String detail;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    /**
     * Held as raw text; no numeric conversion happens in this class.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("date")
    @Expose
    private String date;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }

}
