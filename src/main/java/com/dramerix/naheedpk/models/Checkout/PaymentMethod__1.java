package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment method. A non-empty error_message makes checkout list the method disabled, with the
 * message under it.
 */
public class PaymentMethod__1 {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
