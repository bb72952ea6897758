package com.dramerix.naheedpk.models.MyAccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One element of the addressbook/mine response. MyAddressActivity reads both defaults and the
 * additional list without null checks, so all three keys must be present.
 */
public class MyAddress {

    @SerializedName("default_billing")
    @Expose
    private DefaultBilling defaultBilling;
    @SerializedName("default_shipping")
    @Expose
    private DefaultShipping defaultShipping;
    @SerializedName("additional_addresses")
    @Expose
    private List<AdditionalAddress> additionalAddresses = null;

    public DefaultBilling getDefaultBilling() {
        return defaultBilling;
    }

    public DefaultShipping getDefaultShipping() {
        return defaultShipping;
    }

    public List<AdditionalAddress> getAdditionalAddresses() {
        return additionalAddresses;
    }

}
