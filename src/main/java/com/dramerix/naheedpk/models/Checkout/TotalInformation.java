/*
 * Holds the totals block of a checkout response as Gson reads it: order-level sums, tax, shipping
 * and discount amounts, the two currency codes, the line items, and nested segment and extension
 * objects. Each field is filled from the JSON key in its @SerializedName, and each accessor only
 * returns or replaces that field, so nothing is summed, converted or checked here. Amounts sit
 * side by side in base_ and plain pairs, and the class does not relate them to each other or to
 * the currency codes. Money values are boxed Integer, so a missing key leaves null and a
 * fractional amount fails the parse.
 */
package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TotalInformation {

    /**
     * Stored as sent. The class never recomputes it from subtotal, discount, shipping and tax, so
     * whatever the JSON holds is passed through unchanged.
     */
    @SerializedName("grand_total")
    @Expose
    private Integer grandTotal;
    @SerializedName("base_grand_total")
    @Expose
    private Integer baseGrandTotal;
    @SerializedName("subtotal")
    @Expose
    private Integer subtotal;
    @SerializedName("base_subtotal")
    @Expose
    private Integer baseSubtotal;
    /**
     * The sign is kept as the JSON gives it; no negation or absolute value is applied before
     * callers use it.
     */
    @SerializedName("discount_amount")
    @Expose
    private Integer discountAmount;
    @SerializedName("base_discount_amount")
    @Expose
    private Integer baseDiscountAmount;
    @SerializedName("subtotal_with_discount")
    @Expose
    private Integer subtotalWithDiscount;
    @SerializedName("base_subtotal_with_discount")
    @Expose
    private Integer baseSubtotalWithDiscount;
    @SerializedName("shipping_amount")
    @Expose
    private Integer shippingAmount;
    @SerializedName("base_shipping_amount")
    @Expose
    private Integer baseShippingAmount;
    @SerializedName("shipping_discount_amount")
    @Expose
    private Integer shippingDiscountAmount;
    @SerializedName("base_shipping_discount_amount")
    @Expose
    private Integer baseShippingDiscountAmount;
    @SerializedName("tax_amount")
    @Expose
    private Integer taxAmount;
    @SerializedName("base_tax_amount")
    @Expose
    private Integer baseTaxAmount;
    /**
     * Typed Object, so its Java type follows the JSON value: a Map for an object, a List for an
     * array, a Double for a number, a String for text, or null.
     */
    @SerializedName("weee_tax_applied_amount")
    @Expose
    private Object weeeTaxAppliedAmount;
    @SerializedName("shipping_tax_amount")
    @Expose
    private Integer shippingTaxAmount;
    @SerializedName("base_shipping_tax_amount")
    @Expose
    private Integer baseShippingTaxAmount;
    @SerializedName("subtotal_incl_tax")
    @Expose
    private Integer subtotalInclTax;
    @SerializedName("base_subtotal_incl_tax")
    @Expose
    private Integer baseSubtotalInclTax;
    @SerializedName("shipping_incl_tax")
    @Expose
    private Integer shippingInclTax;
    @SerializedName("base_shipping_incl_tax")
    @Expose
    private Integer baseShippingInclTax;
    /**
     * Currency codes are plain strings and are not checked against any list of codes; a missing
     * key leaves null.
     */
    @SerializedName("base_currency_code")
    @Expose
    private String baseCurrencyCode;
    @SerializedName("quote_currency_code")
    @Expose
    private String quoteCurrencyCode;
    /**
     * Read on its own. Nothing here checks it against items.size() or against the sum of each
     * item's qty, so two rows with qty 3 and 1 and an itemsQty of 4 are simply stored as given.
     */
    @SerializedName("items_qty")
    @Expose
    private Integer itemsQty;
    /**
     * Item resolves to this package's Item, the checkout line type, not the cart one. The list
     * stays null if the key is absent, so check for null before iterating.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items = null;
    /**
     * Gson builds these nested objects from the JSON array and object under the named keys; they
     * stay null when the keys are missing.
     */
    @SerializedName("total_segments")
    @Expose
    private List<TotalSegment> totalSegments = null;
    @SerializedName("extension_attributes")
    @Expose
    private ExtensionAttributes__1 extensionAttributes;

    public Integer getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(Integer grandTotal) {
        this.grandTotal = grandTotal;
    }

    public Integer getBaseGrandTotal() {
        return baseGrandTotal;
    }

    public void setBaseGrandTotal(Integer baseGrandTotal) {
        this.baseGrandTotal = baseGrandTotal;
    }

    public Integer getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(Integer subtotal) {
        this.subtotal = subtotal;
    }

    public Integer getBaseSubtotal() {
        return baseSubtotal;
    }

    public void setBaseSubtotal(Integer baseSubtotal) {
        this.baseSubtotal = baseSubtotal;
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

    public Integer getSubtotalWithDiscount() {
        return subtotalWithDiscount;
    }

    public void setSubtotalWithDiscount(Integer subtotalWithDiscount) {
        this.subtotalWithDiscount = subtotalWithDiscount;
    }

    public Integer getBaseSubtotalWithDiscount() {
        return baseSubtotalWithDiscount;
    }

    public void setBaseSubtotalWithDiscount(Integer baseSubtotalWithDiscount) {
        this.baseSubtotalWithDiscount = baseSubtotalWithDiscount;
    }

    public Integer getShippingAmount() {
        return shippingAmount;
    }

    public void setShippingAmount(Integer shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public Integer getBaseShippingAmount() {
        return baseShippingAmount;
    }

    public void setBaseShippingAmount(Integer baseShippingAmount) {
        this.baseShippingAmount = baseShippingAmount;
    }

    public Integer getShippingDiscountAmount() {
        return shippingDiscountAmount;
    }

    public void setShippingDiscountAmount(Integer shippingDiscountAmount) {
        this.shippingDiscountAmount = shippingDiscountAmount;
    }

    public Integer getBaseShippingDiscountAmount() {
        return baseShippingDiscountAmount;
    }

    public void setBaseShippingDiscountAmount(Integer baseShippingDiscountAmount) {
        this.baseShippingDiscountAmount = baseShippingDiscountAmount;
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

    public Object getWeeeTaxAppliedAmount() {
        return weeeTaxAppliedAmount;
    }

    public void setWeeeTaxAppliedAmount(Object weeeTaxAppliedAmount) {
        this.weeeTaxAppliedAmount = weeeTaxAppliedAmount;
    }

    public Integer getShippingTaxAmount() {
        return shippingTaxAmount;
    }

    public void setShippingTaxAmount(Integer shippingTaxAmount) {
        this.shippingTaxAmount = shippingTaxAmount;
    }

    public Integer getBaseShippingTaxAmount() {
        return baseShippingTaxAmount;
    }

    public void setBaseShippingTaxAmount(Integer baseShippingTaxAmount) {
        this.baseShippingTaxAmount = baseShippingTaxAmount;
    }

    public Integer getSubtotalInclTax() {
        return subtotalInclTax;
    }

    public void setSubtotalInclTax(Integer subtotalInclTax) {
        this.subtotalInclTax = subtotalInclTax;
    }

    public Integer getBaseSubtotalInclTax() {
        return baseSubtotalInclTax;
    }

    public void setBaseSubtotalInclTax(Integer baseSubtotalInclTax) {
        this.baseSubtotalInclTax = baseSubtotalInclTax;
    }

    public Integer getShippingInclTax() {
        return shippingInclTax;
    }

    public void setShippingInclTax(Integer shippingInclTax) {
        this.shippingInclTax = shippingInclTax;
    }

    public Integer getBaseShippingInclTax() {
        return baseShippingInclTax;
    }

    public void setBaseShippingInclTax(Integer baseShippingInclTax) {
        this.baseShippingInclTax = baseShippingInclTax;
    }

    public String getBaseCurrencyCode() {
        return baseCurrencyCode;
    }

    public void setBaseCurrencyCode(String baseCurrencyCode) {
        this.baseCurrencyCode = baseCurrencyCode;
    }

    public String getQuoteCurrencyCode() {
        return quoteCurrencyCode;
    }

    public void setQuoteCurrencyCode(String quoteCurrencyCode) {
        this.quoteCurrencyCode = quoteCurrencyCode;
    }

    /**
     * Returns null rather than 0 when the key was missing, so unboxing into an int needs a null
     * check first.
     */
    public Integer getItemsQty() {
        return itemsQty;
    }

    public void setItemsQty(Integer itemsQty) {
        this.itemsQty = itemsQty;
    }

    /**
     * Returns the same list reference Gson built, so edits made through it change this object's
     * items.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<TotalSegment> getTotalSegments() {
        return totalSegments;
    }

    public void setTotalSegments(List<TotalSegment> totalSegments) {
        this.totalSegments = totalSegments;
    }

    /**
     * Returns the nested object or null; nothing here creates a default instance.
     */
    public ExtensionAttributes__1 getExtensionAttributes() {
        return extensionAttributes;
    }

    public void setExtensionAttributes(ExtensionAttributes__1 extensionAttributes) {
        this.extensionAttributes = extensionAttributes;
    }
}
