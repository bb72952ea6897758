package com.dramerix.naheedpk.models.MyAccount;

/**
 * A card of the My Account address list, built in code rather than by Gson. Exactly one of the
 * three parts is expected to be non-null; MyAccountAdapter shows the first non-null one in the
 * order shipping, billing, additional.
 */
public class MyAccount {

    private DefaultBilling defaultBilling;
    private DefaultShipping defaultShipping;
    private AdditionalAddress additionalAddress;

    public MyAccount(DefaultBilling defaultBilling, DefaultShipping defaultShipping, AdditionalAddress additionalAddress) {
        this.defaultBilling = defaultBilling;
        this.defaultShipping = defaultShipping;
        this.additionalAddress = additionalAddress;
    }

    public DefaultBilling getDefaultBilling() {
        return defaultBilling;
    }

    public DefaultShipping getDefaultShipping() {
        return defaultShipping;
    }

    public AdditionalAddress getAdditionalAddress() {
        return additionalAddress;
    }

}
