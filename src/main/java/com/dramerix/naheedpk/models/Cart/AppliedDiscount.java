package com.dramerix.naheedpk.models.Cart;

/**
 * Type of the discount slot in CartDetails. Nothing in the app fills or reads it, so this class
 * has no members.
 */
public class AppliedDiscount {
}
