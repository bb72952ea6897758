/*
 * Gson fills this class from the detail JSON in one parse. Scalar keys become String, Boolean or
 * Integer fields, and nested keys become this package's model types (GalleryImages,
 * AdditionalInfo, BreadCrumb, ConfigCombination, Configuration, Reviews), which builds the whole
 * product tree. The class only carries data: it has no setters, and each getter returns the stored
 * reference as it is.
 */
package com.dramerix.naheedpk.models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The product object of a detail response. Prices are display text. stock_status is compared with
 * "Out of Stock"; short_description is a list of highlight lines and description is HTML.
 */
public class Product {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("sku")
    @Expose
    private String sku;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("final_price")
    @Expose
    private String finalPrice;
    /**
     * Boxed Boolean, so a response without this key leaves it null rather than false.
     */
    @SerializedName("discount")
    @Expose
    private Boolean discount;
    /**
     * Also boxed and null when the key is missing, so check it before unboxing.
     */
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Starts as null, and Gson assigns a list only when the key is present, so an absent key
     * leaves null rather than an empty list.
     */
    @SerializedName("short_description")
    @Expose
    private List<String> shortDescription = null;
    @SerializedName("stock_status")
    @Expose
    private String stockStatus;
    @SerializedName("city_icon")
    @Expose
    private String cityIcon;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("manufacturer_id")
    @Expose
    private String manufacturerId;
    /**
     * A nested object, not a list: the URLs sit one level down in GalleryImages.
     */
    @SerializedName("gallery_images")
    @Expose
    private GalleryImages galleryImages;
    @SerializedName("additional_info")
    @Expose
    private List<AdditionalInfo> additionalInfo = null;
    @SerializedName("bread_crumbs")
    @Expose
    private List<BreadCrumb> breadCrumbs = null;
    /**
     * Each entry is one selectable size with its own price, final price and stock text.
     */
    @SerializedName("config_combinations")
    @Expose
    private List<ConfigCombination> configCombinations = null;
    /**
     * A separate list from configCombinations, and nothing in this class ties the two together by
     * index.
     */
    @SerializedName("configurations")
    @Expose
    private List<Configuration> configurations = null;
    /**
     * Holds the nested totals and review list; the totals stay text until a caller parses them.
     */
    @SerializedName("reviews")
    @Expose
    private Reviews reviews;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getUrl() {
        return url;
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

    public String getDescription() {
        return description;
    }

    public List<String> getShortDescription() {
        return shortDescription;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public String getCityIcon() {
        return cityIcon;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public GalleryImages getGalleryImages() {
        return galleryImages;
    }

    public List<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }

    public List<BreadCrumb> getBreadCrumbs() {
        return breadCrumbs;
    }

    public List<ConfigCombination> getConfigCombinations() {
        return configCombinations;
    }

    public List<Configuration> getConfigurations() {
        return configurations;
    }

    public Reviews getReviews() {
        return reviews;
    }

}
