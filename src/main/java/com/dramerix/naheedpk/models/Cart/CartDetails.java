/*
 * Wraps one row of a cart list as a view type plus its data. The first constructor fills only the
 * item; the second fills only the gift cards and the discount. The other fields stay null, so
 * readers should choose which fields to read by viewType.
 */
package com.dramerix.naheedpk.models.Cart;

import java.util.List;

public class CartDetails {

    /**
     * viewType is never checked against these values, and heading rows have no constructor of
     * their own.
     */
    public static final int VIEW_TYPE_ITEMS = 0;
    public static final int VIEW_TYPE_SUMMARY = 1;
    public static final int VIEW_TYPE_HEADING = 2;

    private int viewType;

    private Item item;

    private List<AppliedGiftCard> appliedGiftCard;

    private AppliedDiscount appliedDiscount;


    public CartDetails(int viewType, Item item) {
        this.viewType = viewType;
        this.item = item;
    }

    public CartDetails(int viewType, List<AppliedGiftCard> appliedGiftCard, AppliedDiscount appliedDiscount) {
        this.viewType = viewType;
        this.appliedGiftCard = appliedGiftCard;
        this.appliedDiscount = appliedDiscount;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public List<AppliedGiftCard> getAppliedGiftCard() {
        return appliedGiftCard;
    }

    public void setAppliedGiftCard(List<AppliedGiftCard> appliedGiftCard) {
        this.appliedGiftCard = appliedGiftCard;
    }

    public AppliedDiscount getAppliedDiscount() {
        return appliedDiscount;
    }

    public void setAppliedDiscount(AppliedDiscount appliedDiscount) {
        this.appliedDiscount = appliedDiscount;
    }

    @Override
    public String toString() {
        // Only viewType and item are printed; the gift cards and discount do not appear.
        return "CartDetails{" +
                "viewType=" + viewType +
                ", item=" + item +
                '}';
    }
}
