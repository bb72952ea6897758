/*
 * Gson fills every field from the JSON key named in its SerializedName, and the getters only read
 * the values back; nothing is computed or checked here. The boxed discount and discountPercent
 * stay null when their key is absent, while the two primitive height flags fall back to false.
 */
package com.dramerix.naheedpk.models.ManufactureLanding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product card of a manufacturer landing page (grid or carousel). Prices are display text;
 * reviews_summary is a number in text form.
 */
public class Product {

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
     * Boxed, so an absent key leaves null, and testing it as a plain boolean unboxes it and throws
     * a NullPointerException.
     */
    @SerializedName("discount")
    @Expose
    private Boolean discount;
    /**
     * An Integer holding the percentage as sent. Null when the key is missing, so arithmetic on it
     * unboxes and can throw.
     */
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("image_medium")
    @Expose
    private String image_medium;
    @SerializedName("image_full")
    @Expose
    private String imageFull;
    @SerializedName("reviews_summary")
    @Expose
    private String reviewsSummary;
    /**
     * Primitive, so an absent key reads as false rather than null. The same holds for
     * discount_height below.
     */
    @SerializedName("reviews_height")
    @Expose
    private boolean reviews_height;
    @SerializedName("discount_height")
    @Expose
    private boolean discount_height;
    @SerializedName("city_icon")
    @Expose
    private String cityIcon;
    @SerializedName("country_flag")
    @Expose
    private String countryFlag;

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

    public String getImage_medium() {
        return image_medium;
    }

    public String getImageFull() {
        return imageFull;
    }

    public String getReviewsSummary() {
        return reviewsSummary;
    }

    public boolean isReviews_height() {
        return reviews_height;
    }

    public boolean isDiscount_height() {
        return discount_height;
    }

    public String getCityIcon() {
        return cityIcon;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

}
