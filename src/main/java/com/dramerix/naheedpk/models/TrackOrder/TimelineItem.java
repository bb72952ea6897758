package com.dramerix.naheedpk.models.TrackOrder;

import com.dramerix.naheedpk.models.Cart.Total;

import java.util.List;

/**
 * A row of the tracked order's item list, built in code. viewType 0 carries an item, 2 is a
 * separator, and 1 carries the totals; the unused part is null.
 */
public class TimelineItem {

    private int viewType;
    private Item item;
    private List<Total> totals;

    public TimelineItem(int viewType, Item item, List<Total> totals) {
        this.viewType = viewType;
        this.item = item;
        this.totals = totals;
    }

    public int getViewType() {
        return viewType;
    }

    public Item getItem() {
        return item;
    }

    public List<Total> getTotals() {
        return totals;
    }

}
