/*
 * Holds the eighteen address fields shared by the address types. Gson fills them through a
 * subclass's no-argument constructor, or code fills them through the protected full constructor;
 * after that the getters only read them back. There is no setter, so a value changes only by
 * building a new instance. Each field is a String or a Boolean, both serializable, so the whole
 * object can be written out with its subclass's extras.
 */
package com.dramerix.naheedpk.models.MyAccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fields every address of the address book carries, as the server sends them. The address
 * types stay separate classes, since the screens tell them apart with instanceof; none of them
 * extends another. The is_default flags are boxed Booleans, so a missing key leaves null and
 * unboxing it throws.
 */
public abstract class Address implements Serializable {

    /**
     * The address key as text. Nothing here checks that it is present or non-empty.
     */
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
    /**
     * The JSON key street_1 lands in street1, and street_2 below lands in street2. SerializedName
     * fixes the key, so renaming the Java field keeps the mapping.
     */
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
    /**
     * Set on the same object as the address fields. Nothing here ties a non-null error to empty
     * address fields.
     */
    @SerializedName("error")
    @Expose
    private String error;

    /**
     * The Gson path: a subclass's no-argument constructor calls this, every field starts null, and
     * Gson then writes only the keys present in the JSON.
     */
    protected Address() {
    }

    /**
     * Arguments follow the field order above. Several String parameters sit side by side, so
     * swapping two of them still compiles.
     */
    protected Address(String id, String firstname, String lastname, String street,
                      String street1, String street2, String city, String area,
                      String areaValue, String region, String regionId, String country,
                      String phone, Boolean isDefaultBilling, String defaultBillingText,
                      Boolean isDefaultShipping, String defaultShippingText, String error) {
        // Each parameter is stored as given, null included. Nothing is trimmed, validated or
        // defaulted, so whatever is passed reaches the getter unchanged.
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
        // A null passed here stays null rather than becoming false, the same state Gson leaves for
        // a missing key.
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

    /**
     * Returned exactly as sent; this class gives no meaning to null versus empty.
     */
    public String getError() {
        return error;
    }
}
