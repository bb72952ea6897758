package com.dramerix.naheedpk.models.Shipping;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A shipping method offered for an address. Checkout finds the chosen method again by its
 * carrier title and sends its carrier and method codes; a non-empty error_message is shown under
 * the options.
 */
public class ShippmentMethod {

    @SerializedName("carrier_code")
    @Expose
    private String carrierCode;
    @SerializedName("method_code")
    @Expose
    private String methodCode;
    @SerializedName("carrier_title")
    @Expose
    private String carrierTitle;
    /**
     * Display text, shown after "Rs. ".
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;

    public String getCarrierCode() {
        return carrierCode;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public String getCarrierTitle() {
        return carrierTitle;
    }

    public String getAmount() {
        return amount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
