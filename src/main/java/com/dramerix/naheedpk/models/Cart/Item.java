package com.dramerix.naheedpk.models.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One cart line. Prices and the row total are display text. qty is a boxed Integer, and the two
 * flags are boxed Booleans, so a missing key leaves null and unboxing it throws.
 */
public class Item {

    /**
     * Text, compared with the productId extras and parsed with Integer.parseInt.
     */
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("sku")
    @Expose
    private String sku;
    /**
     * The SKU sent when adding one more; removing uses the plain sku.
     */
    @SerializedName("sku_addtocart")
    @Expose
    private String skuAddtocart;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("final_price")
    @Expose
    private String finalPrice;
    @SerializedName("discount")
    @Expose
    private Boolean discount;
    @SerializedName("row_total")
    @Expose
    private String rowTotal;
    @SerializedName("qty")
    @Expose
    private Integer qty;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("free_gift")
    @Expose
    private Boolean freeGift;
    @SerializedName("gift_label")
    @Expose
    private String giftLabel;
    /**
     * Callers check size() without a null check, so the key must be present ([] when none).
     */
    @SerializedName("item_options")
    @Expose
    private List<ItemOption> itemOptions = null;

    public String getProductId() {
        return productId;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuAddtocart() {
        return skuAddtocart;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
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

    public String getRowTotal() {
        return rowTotal;
    }

    public Integer getQty() {
        return qty;
    }

    public String getError() {
        return error;
    }

    public Boolean getFreeGift() {
        return freeGift;
    }

    public String getGiftLabel() {
        return giftLabel;
    }

    public List<ItemOption> getItemOptions() {
        return itemOptions;
    }

}
