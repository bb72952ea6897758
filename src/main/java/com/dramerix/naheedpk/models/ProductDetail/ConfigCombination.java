package com.dramerix.naheedpk.models.ProductDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One size (configurable option) of a product with its own prices. option_id and option_value go
 * into the cart request; stock_status is compared with "In Stock".
 */
public class ConfigCombination {

    @SerializedName("option_id")
    @Expose
    private Integer optionId;
    @SerializedName("option_value")
    @Expose
    private Integer optionValue;
    @SerializedName("item_size")
    @Expose
    private String itemSize;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("final_price")
    @Expose
    private String finalPrice;
    @SerializedName("discount")
    @Expose
    private Boolean discount;
    @SerializedName("stock_status")
    @Expose
    private String stockStatus;

    public Integer getOptionId() {
        return optionId;
    }

    public Integer getOptionValue() {
        return optionValue;
    }

    public String getItemSize() {
        return itemSize;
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

    public String getStockStatus() {
        return stockStatus;
    }

}
