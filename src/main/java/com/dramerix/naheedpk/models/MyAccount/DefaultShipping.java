package com.dramerix.naheedpk.models.MyAccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The default shipping address of the address book. A non-empty message means none is set. Serializable
 * because it is passed to EditAddressActivity and EditAddressFragment.
 */
public class DefaultShipping extends Address {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
