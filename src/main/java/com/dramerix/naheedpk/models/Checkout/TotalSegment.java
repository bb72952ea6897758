package com.dramerix.naheedpk.models.Checkout;

/**
 * Element type of total_segments in Totals and TotalInformation. Nothing in the app reads these
 * elements (PaymentFragment reads total_segments from raw JSON instead), so this class has no
 * members.
 */
public class TotalSegment {
}
