package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved address offered at checkout, parsed from default_shipping and additional_addresses of
 * the address book. Serializable because it is handed to EditAddressFragment in its arguments.
 * The is_default flags are boxed Booleans, so a missing key leaves null and unboxing it throws.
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

    public String getArea() {
        return area;
    }

    public String getAreaValue() {
        return areaValue;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getIsDefaultBilling() {
        return isDefaultBilling;
    }

    public String getDefaultBillingText() {
        return defaultBillingText;
    }

    public Boolean getIsDefaultShipping() {
        return isDefaultShipping;
    }

    public String getDefaultShippingText() {
        return defaultShippingText;
    }

    public String getError() {
        return error;
    }

}
