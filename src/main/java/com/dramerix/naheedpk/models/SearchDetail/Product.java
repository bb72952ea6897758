/*
 * Gson model for one entry of a search result page. It shares several keys with the ProductDetail
 * package's Product (name, prices, discount, city_icon), but it is a separate flat class with a
 * single image field and no nested objects or lists.
 */
package com.dramerix.naheedpk.models.SearchDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of a search result page, parsed from the "products" array. The id must be numeric
 * text; reviews_summary is a number in text form.
 */
public class Product {

    /**
     * Kept as a String even though it holds a numeric id, so any conversion to a number happens
     * outside this class.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("final_price")
    @Expose
    private String finalPrice;
    /**
     * This boxed Boolean and the boxed Integer below stay null when the response omits their keys.
     */
    @SerializedName("discount")
    @Expose
    private Boolean discount;
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("reviews_summary")
    @Expose
    private String reviewsSummary;
    @SerializedName("city_icon")
    @Expose
    private String cityIcon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public Boolean getDiscount() {
        return discount;
    }

    public Integer getDiscountPercent() {
        return discountPercent;
    }

    public String getImage() {
        return image;
    }

    public String getReviewsSummary() {
        return reviewsSummary;
    }

    public String getCityIcon() {
        return cityIcon;
    }

}
