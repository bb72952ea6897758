/*
 * Gson fills one product from the landing page JSON, and Room reads and writes it as a row of the
 * Product_ table keyed by id. In code, the two-argument constructor sets only id and name; every
 * other field starts at its Java default and is filled through its setter. Room uses the same
 * pair: it passes id and name through the constructor, matched by parameter name, and the
 * remaining columns through the getters and setters, since all fields are private.
 */
package com.dramerix.naheedpk.models.Product;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product row, both as sent by the server (landing page products) and as the Room entity of
 * table Product_. Column names are the field names, so they must stay in step with
 * ProductDao_Impl. isRating and height are kept on the device only.
 */
@Entity
public class Product_ {

    /**
     * The table's primary key and the JSON id. NonNull makes Room declare the column NOT NULL, so
     * every stored row needs an id.
     */
    @PrimaryKey
    @NonNull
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
    /**
     * Boxed, so the column accepts null and a missing key leaves null. Unboxing it as a boolean
     * then throws. karachiOnly below behaves the same way.
     */
    @SerializedName("discount")
    @Expose
    private Boolean discount;
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("karachi_only")
    @Expose
    private Boolean karachiOnly;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("image_medium")
    @Expose
    private String image_medium;
    @SerializedName("reviews_summary")
    @Expose
    private String reviewsSummary;
    @SerializedName("reviews_count")
    @Expose
    private String reviewsCount;
    /**
     * A primitive boolean, so Room stores it non-null and a missing key reads as false. This
     * differs from the boxed discount flag above.
     */
    @SerializedName("reviews_height")
    @Expose
    private boolean reviews_height;
    @SerializedName("discount_height")
    @Expose
    private boolean discount_height;
    /**
     * Neither isRating nor height carries SerializedName or Expose. Both are still Room columns,
     * set in code through setRating and setHeight.
     */
    private boolean isRating;
    @SerializedName("city_icon")
    @Expose
    private String cityIcon;
    @SerializedName("country_flag")
    @Expose
    private String countryFlag;
    private int height;

    /**
     * In code, name has no setter, so this is the only way to give it a value. An id passed here
     * must not be null, or Room cannot store the row.
     */
    public Product_(@NonNull String id, String name) {
        this.id = id;
        this.name = name;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Boolean getDiscount() {
        return discount;
    }

    public void setDiscount(Boolean discount) {
        this.discount = discount;
    }

    public Integer getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Integer discountPercent) {
        this.discountPercent = discountPercent;
    }

    public Boolean getKarachiOnly() {
        return karachiOnly;
    }

    public void setKarachiOnly(Boolean karachiOnly) {
        this.karachiOnly = karachiOnly;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_medium() {
        return image_medium;
    }

    public void setImage_medium(String image_medium) {
        this.image_medium = image_medium;
    }

    public String getReviewsSummary() {
        return reviewsSummary;
    }

    public void setReviewsSummary(String reviewsSummary) {
        this.reviewsSummary = reviewsSummary;
    }

    public String getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(String reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public boolean isReviews_height() {
        return reviews_height;
    }

    public void setReviews_height(boolean reviews_height) {
        this.reviews_height = reviews_height;
    }

    public boolean isDiscount_height() {
        return discount_height;
    }

    public void setDiscount_height(boolean discount_height) {
        this.discount_height = discount_height;
    }

    public boolean isRating() {
        return isRating;
    }

    /**
     * Takes rating but writes isRating; the getter above is also named isRating, after the field.
     */
    public void setRating(boolean rating) {
        isRating = rating;
    }

    public String getCityIcon() {
        return cityIcon;
    }

    public void setCityIcon(String cityIcon) {
        this.cityIcon = cityIcon;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Stored as given, with no range check, so a zero or negative height reaches callers
     * unchanged.
     */
    public void setHeight(int height) {
        this.height = height;
    }

}
