package com.dramerix.naheedpk.models.MyAccount;

/**
 * An address of the address book, as listed and edited in My Account. EditAddressFragment also
 * builds one from the other address types through the full constructor. Serializable because it
 * travels in fragment arguments.
 */
public class AdditionalAddress extends Address {

    /**
     * No args constructor for use in serialization
     */
    public AdditionalAddress() {
    }

    public AdditionalAddress(String id, String firstname, String lastname, String street,
                             String street1, String street2, String city, String area,
                             String areaValue, String region, String regionId, String country,
                             String phone, Boolean isDefaultBilling, String defaultBillingText,
                             Boolean isDefaultShipping, String defaultShippingText, String error) {
        super(id, firstname, lastname, street, street1, street2, city, area, areaValue, region, regionId,
                country, phone, isDefaultBilling, defaultBillingText, isDefaultShipping, defaultShippingText, error);
    }
}
