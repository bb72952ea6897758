package com.dramerix.naheedpk.models.Category;

/**
 * Element type of ProductAdapter.items. Nothing in the app fills or reads that list, so this
 * class has no members.
 */
public class Item {
}
