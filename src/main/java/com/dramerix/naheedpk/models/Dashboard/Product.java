/*
 * A product card inside a dashboard product grid, parsed from JSON. Prices and the review summary
 * stay as the text the server sends.
 */
package com.dramerix.naheedpk.models.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
     * discount, karachi_only and rating are primitive booleans, so an absent key reads as false
     * rather than null.
     */
    @SerializedName("discount")
    @Expose
    private boolean discount;
    /**
     * Unlike the flags, this is a boxed Integer. It stays null when discount_percent is absent, so
     * unboxing it without a check throws.
     */
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("karachi_only")
    @Expose
    private boolean karachiOnly;
    @SerializedName("rating")
    @Expose
    private boolean rating;
    @SerializedName("reviews_summary")
    @Expose
    private String reviewsSummary;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Both image strings stay null when their keys are absent.
     */
    @SerializedName("city_icon")
    @Expose
    private String cityIcon;
    @SerializedName("country_flag")
    @Expose
    private String countryFlag;

    /**
     * The product id arrives as text, not as a number.
     */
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

    public boolean getDiscount() {
        return discount;
    }

    public Integer getDiscountPercent() {
        return discountPercent;
    }

    public boolean getKarachiOnly() {
        return karachiOnly;
    }

    /**
     * Whether the product shows a rating; reviews_summary then holds it as text, e.g. "4.5".
     */
    public boolean isRating() {
        return rating;
    }

    public String getReviewsSummary() {
        return reviewsSummary;
    }

    public String getImage() {
        return image;
    }

    public String getCityIcon() {
        return cityIcon;
    }

    public String getCountryFlag() {
        return countryFlag;
    }
}
