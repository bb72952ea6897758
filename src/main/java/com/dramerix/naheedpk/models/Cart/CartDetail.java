/*
 * Holds one cart response as Gson reads it. Each field takes the JSON value stored under the key
 * in its @SerializedName, and every getter and setter only reads or replaces that field. Amounts,
 * counts and labels all stay as String, so nothing here parses, rounds or adds them, and callers
 * get the text exactly as sent. The lists of applied gift cards, items and totals are built by
 * Gson from JSON arrays. The error, empty-cart and android fields sit next to the cart data in the
 * same object, so one response can carry any mix of them.
 */
package com.dramerix.naheedpk.models.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartDetail {

    @SerializedName("empty_cart_message")
    @Expose
    private String emptyCartMessage;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("error_type")
    @Expose
    private String errorType;

    @SerializedName("summary")
    @Expose
    private String summary;

    /**
     * Kept as text like the other numeric values. Code that needs a number must parse it, for
     * example Integer.parseInt("3") gives 3, and must handle null or non-numeric text itself.
     */
    @SerializedName("items_count")
    @Expose
    private String itemsCount;

    @SerializedName("cart_subtotal_text")
    @Expose
    private String cartSubtotalText;

    @SerializedName("cart_subtotal")
    @Expose
    private String cartSubtotal;

    @SerializedName("grand_total")
    @Expose
    private String grandTotal;

    @SerializedName("applied_coupon")
    @Expose
    private String appliedCoupon;

    /**
     * The explicit null matches the default. The field stays null, not an empty list, when the key
     * is absent, so callers must check for null before iterating; the same holds for items and
     * totals.
     */
    @SerializedName("applied_gift_cards")
    @Expose
    private List<AppliedGiftCard> appliedGiftCards = null;

    @SerializedName("discount_text")
    @Expose
    private String discountText;

    @SerializedName("discount")
    @Expose
    private String discount;

    @SerializedName("shipping_text")
    @Expose
    private String shippingText;

    @SerializedName("shipping")
    @Expose
    private String shipping;

    /**
     * Item and Total have no import, so they resolve to the types of this package, not to the
     * checkout Item.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items = null;

    @SerializedName("totals")
    @Expose
    private List<Total> totals = null;

    @SerializedName("android_version")
    @Expose
    private String androidVersion;

    /**
     * Stored as the raw string; nothing here turns it into a boolean, so the caller decides which
     * text means a forced update.
     */
    @SerializedName("android_force_update")
    @Expose
    private String androidforceUpdate;

    @SerializedName("android_url")
    @Expose
    private String androidUrl;

    public String getEmptyCartMessage() {
        return emptyCartMessage;
    }

    public void setEmptyCartMessage(String emptyCartMessage) {
        this.emptyCartMessage = emptyCartMessage;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(String itemsCount) {
        this.itemsCount = itemsCount;
    }

    public String getCartSubtotalText() {
        return cartSubtotalText;
    }

    public void setCartSubtotalText(String cartSubtotalText) {
        this.cartSubtotalText = cartSubtotalText;
    }

    public String getCartSubtotal() {
        return cartSubtotal;
    }

    public void setCartSubtotal(String cartSubtotal) {
        this.cartSubtotal = cartSubtotal;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getAppliedCoupon() {
        return appliedCoupon;
    }

    public void setAppliedCoupon(String appliedCoupon) {
        this.appliedCoupon = appliedCoupon;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through the returned list are
     * seen by this object.
     */
    public List<AppliedGiftCard> getAppliedGiftCards() {
        return appliedGiftCards;
    }

    public void setAppliedGiftCards(List<AppliedGiftCard> appliedGiftCards) {
        this.appliedGiftCards = appliedGiftCards;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getShippingText() {
        return shippingText;
    }

    public void setShippingText(String shippingText) {
        this.shippingText = shippingText;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<Total> getTotals() {
        return totals;
    }

    public void setTotals(List<Total> totals) {
        this.totals = totals;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidforceUpdate() {
        return androidforceUpdate;
    }

    public void setAndroidforceUpdate(String androidforceUpdate) {
        this.androidforceUpdate = androidforceUpdate;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    @Override
    public String toString() {
        // Nested lists print through List.toString, which calls each element's own toString. Null
        // fields print as the word null, for example error='null' when the key was missing.
        return "CartDetail{" +
                "emptyCartMessage='" + emptyCartMessage + '\'' +
                ", error='" + error + '\'' +
                ", id='" + id + '\'' +
                ", errorType='" + errorType + '\'' +
                ", summary='" + summary + '\'' +
                ", itemsCount='" + itemsCount + '\'' +
                ", cartSubtotalText='" + cartSubtotalText + '\'' +
                ", cartSubtotal='" + cartSubtotal + '\'' +
                ", grandTotal='" + grandTotal + '\'' +
                ", appliedCoupon='" + appliedCoupon + '\'' +
                ", appliedGiftCards=" + appliedGiftCards +
                ", discountText='" + discountText + '\'' +
                ", discount='" + discount + '\'' +
                ", shippingText='" + shippingText + '\'' +
                ", shipping='" + shipping + '\'' +
                ", items=" + items +
                ", totals=" + totals +
                ", androidVersion='" + androidVersion + '\'' +
                ", androidforceUpdate='" + androidforceUpdate + '\'' +
                ", androidUrl='" + androidUrl + '\'' +
                '}';
    }
}
