package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payment-information response as read at checkout: only the list of payment methods.
 */
public class PaymentMethod {

    /**
     * Iterated without a null check, so the key must be present.
     */
    @SerializedName("payment_methods")
    @Expose
    private List<PaymentMethod__1> paymentMethods = null;

    public List<PaymentMethod__1> getPaymentMethods() {
        return paymentMethods;
    }

}
