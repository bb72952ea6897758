/*
 * Holds one product card, filled either by Gson from a list response or by the sixteen-argument
 * constructor from a wishlist row; afterwards the getters only read the values back. The flags and
 * discountPercent are boxed, so any of them can be null when a key is missing or a null is passed
 * in. Prices and reviewsSummary stay text, and nothing here converts them.
 */
package com.dramerix.naheedpk.models.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product card of a list. Parsed from a list response, or built from a wishlist row through the
 * constructor. Prices are display text; reviews_summary is a number in text form.
 */
public class Product__1 {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("sku")
    @Expose
    private String sku;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("final_price")
    @Expose
    private String finalPrice;
    @SerializedName("discount")
    @Expose
    private Boolean discount;
    /**
     * Boxed Integer, so a missing key gives null, and arithmetic on it unboxes and can throw.
     */
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("karachi_only")
    @Expose
    private Boolean karachiOnly;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Read from the JSON key image_medium. Product_ stores the same key under the field name
     * image_medium, so the getter names differ between the two classes.
     */
    @SerializedName("image_medium")
    @Expose
    private String imageMedium;
    @SerializedName("image_full")
    @Expose
    private String imageFull;
    @SerializedName("reviews_summary")
    @Expose
    private String reviewsSummary;
    @SerializedName("reviews_count")
    @Expose
    private String reviewsCount;
    /**
     * Boxed, unlike the primitive discount_height of Product_ and of the manufacturer card. A
     * missing key therefore leaves null here, and unboxing it throws.
     */
    @SerializedName("discount_height")
    @Expose
    private Boolean discountHeight;
    @SerializedName("reviews_height")
    @Expose
    private Boolean reviewsHeight;
    @SerializedName("city_icon")
    @Expose
    private String cityIcon;
    @SerializedName("country_flag")
    @Expose
    private String countryFlag;

    /**
     * Leaves imageFull null; the wishlist rows do not carry it.
     */
    public Product__1(String id, String sku, String name, String price, String finalPrice,
                      Boolean discount, Integer discountPercent, Boolean karachiOnly, String image,
                      String imageMedium, String reviewsSummary, String reviewsCount,
                      Boolean discountHeight, Boolean reviewsHeight, String cityIcon,
                      String countryFlag) {
        // Parameters follow the field order and each is stored as given, null included. Several
        // String and Boolean parameters sit side by side, so swapping two of them still compiles.
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.price = price;
        this.finalPrice = finalPrice;
        this.discount = discount;
        this.discountPercent = discountPercent;
        this.karachiOnly = karachiOnly;
        this.image = image;
        this.imageMedium = imageMedium;
        this.reviewsSummary = reviewsSummary;
        this.reviewsCount = reviewsCount;
        this.discountHeight = discountHeight;
        this.reviewsHeight = reviewsHeight;
        this.cityIcon = cityIcon;
        this.countryFlag = countryFlag;
    }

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

    public String getImageMedium() {
        return imageMedium;
    }

    /**
     * Gson is the only writer of imageFull, so a card built through the constructor returns null
     * here.
     */
    public String getImageFull() {
        return imageFull;
    }

    public String getReviewsSummary() {
        return reviewsSummary;
    }

    public Boolean getDiscountHeight() {
        return discountHeight;
    }

    public Boolean getReviewsHeight() {
        return reviewsHeight;
    }

    public String getCityIcon() {
        return cityIcon;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

}
