package com.dramerix.naheedpk.models.Shipping;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of the updateaddress response. A non-empty success text means the address was
 * saved.
 */
public class AddressUpdate {

    @SerializedName("success")
    @Expose
    private String success;

    public String getSuccess() {
        return success;
    }

}
