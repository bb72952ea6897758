package com.dramerix.naheedpk.models.Checkout;

/**
 * Type of the extension_attributes slot in Totals and TotalInformation. Nothing in the app reads
 * it, so this class has no members and Gson skips the keys inside.
 */
public class ExtensionAttributes__1 {
}
