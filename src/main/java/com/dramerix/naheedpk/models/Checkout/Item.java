/*
 * Holds one line of a checkout totals response as Gson reads it. Each field is filled from the
 * JSON key in its @SerializedName, and each accessor only reads or replaces that field. Price,
 * total, tax and discount values are boxed Integer, so they are null when the key is missing and
 * must arrive as whole numbers. The two weee fields are typed Object, so their Java type depends
 * on the JSON shape. Nothing in the class links a row to its totals or a base value to its plain
 * one.
 */
package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This type is separate from the Item type in the Cart package; TotalInformation in this package
 * refers to this one.
 */
public class Item {

    @SerializedName("item_id")
    @Expose
    private Integer itemId;

    /**
     * Gson reads Integer through JsonReader.nextInt. It rejects a fraction such as 12.5, and any
     * value above 2147483647, with a JsonSyntaxException, and then the whole response fails to
     * parse.
     */
    @SerializedName("price")
    @Expose
    private Integer price;

    @SerializedName("base_price")
    @Expose
    private Integer basePrice;
    /**
     * A missing qty leaves null. Unboxing it into an int, as in int n = item.getQty(), then throws
     * NullPointerException, so check for null first.
     */
    @SerializedName("qty")
    @Expose
    private Integer qty;
    @SerializedName("row_total")
    @Expose
    private Integer rowTotal;
    @SerializedName("base_row_total")
    @Expose
    private Integer baseRowTotal;
    /**
     * Stored as sent; nothing here checks it against rowTotal minus discountAmount.
     */
    @SerializedName("row_total_with_discount")
    @Expose
    private Integer rowTotalWithDiscount;
    @SerializedName("tax_amount")
    @Expose
    private Integer taxAmount;
    @SerializedName("base_tax_amount")
    @Expose
    private Integer baseTaxAmount;
    @SerializedName("tax_percent")
    @Expose
    private Integer taxPercent;
    @SerializedName("discount_amount")
    @Expose
    private Integer discountAmount;
    @SerializedName("base_discount_amount")
    @Expose
    private Integer baseDiscountAmount;
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("price_incl_tax")
    @Expose
    private Integer priceInclTax;
    @SerializedName("base_price_incl_tax")
    @Expose
    private Integer basePriceInclTax;
    @SerializedName("row_total_incl_tax")
    @Expose
    private Integer rowTotalInclTax;
    @SerializedName("base_row_total_incl_tax")
    @Expose
    private Integer baseRowTotalInclTax;
    /**
     * options is a plain String, and any structure inside it is left for the caller to parse.
     */
    @SerializedName("options")
    @Expose
    private String options;
    /**
     * Typed Object, so Gson picks the Java type from the JSON: an object becomes a Map, an array a
     * List, a number a Double (5 arrives as 5.0), a string a String, and JSON null stays null.
     */
    @SerializedName("weee_tax_applied_amount")
    @Expose
    private Object weeeTaxAppliedAmount;
    @SerializedName("weee_tax_applied")
    @Expose
    private Object weeeTaxApplied;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(Integer basePrice) {
        this.basePrice = basePrice;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public Integer getRowTotal() {
        return rowTotal;
    }

    public void setRowTotal(Integer rowTotal) {
        this.rowTotal = rowTotal;
    }

    public Integer getBaseRowTotal() {
        return baseRowTotal;
    }

    public void setBaseRowTotal(Integer baseRowTotal) {
        this.baseRowTotal = baseRowTotal;
    }

    public Integer getRowTotalWithDiscount() {
        return rowTotalWithDiscount;
    }

    public void setRowTotalWithDiscount(Integer rowTotalWithDiscount) {
        this.rowTotalWithDiscount = rowTotalWithDiscount;
    }

    public Integer getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Integer taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Integer getBaseTaxAmount() {
        return baseTaxAmount;
    }

    public void setBaseTaxAmount(Integer baseTaxAmount) {
        this.baseTaxAmount = baseTaxAmount;
    }

    public Integer getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(Integer taxPercent) {
        this.taxPercent = taxPercent;
    }

    public Integer getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Integer discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getBaseDiscountAmount() {
        return baseDiscountAmount;
    }

    public void setBaseDiscountAmount(Integer baseDiscountAmount) {
        this.baseDiscountAmount = baseDiscountAmount;
    }

    public Integer getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Integer discountPercent) {
        this.discountPercent = discountPercent;
    }

    public Integer getPriceInclTax() {
        return priceInclTax;
    }

    public void setPriceInclTax(Integer priceInclTax) {
        this.priceInclTax = priceInclTax;
    }

    public Integer getBasePriceInclTax() {
        return basePriceInclTax;
    }

    public void setBasePriceInclTax(Integer basePriceInclTax) {
        this.basePriceInclTax = basePriceInclTax;
    }

    public Integer getRowTotalInclTax() {
        return rowTotalInclTax;
    }

    public void setRowTotalInclTax(Integer rowTotalInclTax) {
        this.rowTotalInclTax = rowTotalInclTax;
    }

    public Integer getBaseRowTotalInclTax() {
        return baseRowTotalInclTax;
    }

    public void setBaseRowTotalInclTax(Integer baseRowTotalInclTax) {
        this.baseRowTotalInclTax = baseRowTotalInclTax;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * Callers must cast only after instanceof checks, because the runtime type follows the JSON.
     */
    public Object getWeeeTaxAppliedAmount() {
        return weeeTaxAppliedAmount;
    }

    public void setWeeeTaxAppliedAmount(Object weeeTaxAppliedAmount) {
        this.weeeTaxAppliedAmount = weeeTaxAppliedAmount;
    }

    public Object getWeeeTaxApplied() {
        return weeeTaxApplied;
    }

    public void setWeeeTaxApplied(Object weeeTaxApplied) {
        this.weeeTaxApplied = weeeTaxApplied;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
