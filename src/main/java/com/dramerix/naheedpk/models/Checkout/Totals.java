/*
 * Holds a set of order amounts, currency codes and nested lists that Gson decodes from one JSON
 * object, with the mapping set field by field through the @SerializedName keys. Each value is
 * stored and returned unchanged through a getter and setter pair. No method computes or checks
 * anything, so any relation between the amounts, such as subtotal minus discount, is left to the
 * caller. Every field starts as null, so a key missing from the response reads back as null rather
 * than zero.
 */
package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Totals {

    /**
     * Amounts are boxed Integer values. Gson stores null when the key is absent or holds JSON
     * null. A fractional number such as 12.5 cannot be read into an Integer and makes the whole
     * parse fail. Unboxing a null value, as in getGrandTotal() + 1, throws NullPointerException.
     */
    @SerializedName("grand_total")
    @Expose
    private Integer grandTotal;
    /**
     * Each base_ field is stored separately from its unprefixed counterpart; nothing here copies
     * one to the other or checks that they agree.
     */
    @SerializedName("base_grand_total")
    @Expose
    private Integer baseGrandTotal;
    @SerializedName("subtotal")
    @Expose
    private Integer subtotal;
    @SerializedName("base_subtotal")
    @Expose
    private Integer baseSubtotal;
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
     * Declared as Object, so Gson keeps whatever JSON shape arrives: null, a String, a Double for
     * any number (5 becomes 5.0), a list or a map. Callers must check the runtime type before
     * casting.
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
    @SerializedName("shipping_incl_tax")
    @Expose
    private Integer shippingInclTax;
    @SerializedName("base_shipping_incl_tax")
    @Expose
    private Integer baseShippingInclTax;
    /**
     * The currency codes are plain strings passed through without checks; the class never uses
     * them to convert or format the amounts.
     */
    @SerializedName("base_currency_code")
    @Expose
    private String baseCurrencyCode;
    @SerializedName("quote_currency_code")
    @Expose
    private String quoteCurrencyCode;
    /**
     * Stored as a separate count; nothing here keeps it equal to the size of the items list.
     */
    @SerializedName("items_qty")
    @Expose
    private Integer itemsQty;
    /**
     * After parsing, a missing key leaves this null, while an empty JSON array gives an empty
     * list. Callers need both checks before iterating.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items = null;
    /**
     * The same null-versus-empty rule applies as for items. The setter stores the given list
     * reference itself, so later changes to that list show through getTotalSegments().
     */
    @SerializedName("total_segments")
    @Expose
    private List<TotalSegment> totalSegments = null;
    /**
     * Decoded into ExtensionAttributes__1, and left null when extension_attributes is absent.
     */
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

    public Integer getItemsQty() {
        return itemsQty;
    }

    public void setItemsQty(Integer itemsQty) {
        this.itemsQty = itemsQty;
    }

    /**
     * Returns the stored list itself, or null, so modifying it changes this object's state.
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

    public ExtensionAttributes__1 getExtensionAttributes() {
        return extensionAttributes;
    }

    public void setExtensionAttributes(ExtensionAttributes__1 extensionAttributes) {
        this.extensionAttributes = extensionAttributes;
    }

}
