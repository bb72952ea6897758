package com.dramerix.naheedpk.models.MyAccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An address of the address book, as listed and edited in My Account. EditAddressFragment also
 * builds one from the other address types through the full constructor. Serializable because it
 * travels in fragment arguments. area, region_id, the two default flags and texts, and error are
 * stored but no screen reads them from this type, so they have no getters.
 */
public class AdditionalAddress implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("street")
    @Expose
    private String street;
    @SerializedName("street_1")
    @Expose
    private String street1;
    @SerializedName("street_2")
    @Expose
    private String street2;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("area")
    @Expose
    private String area;
    @SerializedName("area_value")
    @Expose
    private String areaValue;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("region_id")
    @Expose
    private String regionId;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("is_default_billing")
    @Expose
    private Boolean isDefaultBilling;
    @SerializedName("default_billing_text")
    @Expose
    private String defaultBillingText;
    @SerializedName("is_default_shipping")
    @Expose
    private Boolean isDefaultShipping;
    @SerializedName("default_shipping_text")
    @Expose
    private String defaultShippingText;
    @SerializedName("error")
    @Expose
    private String error;

    /**
     * No args constructor for use in serialization
     */
    public AdditionalAddress() {
    }

    /**
     * Arguments follow the field order above. Several String parameters sit side by side, so
     * swapping two of them still compiles.
     */
    public AdditionalAddress(String id, String firstname, String lastname, String street,
                             String street1, String street2, String city, String area,
                             String areaValue, String region, String regionId, String country,
                             String phone, Boolean isDefaultBilling, String defaultBillingText,
                             Boolean isDefaultShipping, String defaultShippingText, String error) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.street = street;
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.area = area;
        this.areaValue = areaValue;
        this.region = region;
        this.regionId = regionId;
        this.country = country;
        this.phone = phone;
        this.isDefaultBilling = isDefaultBilling;
        this.defaultBillingText = defaultBillingText;
        this.isDefaultShipping = isDefaultShipping;
        this.defaultShippingText = defaultShippingText;
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getAreaValue() {
        return areaValue;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

}
