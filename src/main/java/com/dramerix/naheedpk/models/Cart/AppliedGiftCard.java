package com.dramerix.naheedpk.models.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A gift card applied to the cart. The code is also what deletegiftCards removes, and the amount
 * is shown as sent.
 */
public class AppliedGiftCard {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

}
