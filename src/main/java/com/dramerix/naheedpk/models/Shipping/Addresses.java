package com.dramerix.naheedpk.models.Shipping;

import java.io.Serializable;

/**
 * An address on the shipping step, built in code from the address book JSON or from the entry
 * form, not by Gson. An addressId of "0" marks an address typed into the form. Serializable
 * because PaymentFragment receives it in its arguments.
 */
public class Addresses implements Serializable {

    private String addressId;
    private String firstName;
    private String lastName;
    private String city;
    private String street1;
    private String street2;
    private String telephone;
    private String country;
    private String regionId;
    private String region;
    private String error;
    private String area_value;
    /**
     * Set from the chosen shipping method. No present code reads the two codes back, so they have
     * no getters.
     */
    private String shipping_method_code;
    private String shipping_carrier_code;

    public Addresses() {
    }

    /**
     * Twelve String parameters sit next to each other, so keep the argument order exact: swapping
     * two still compiles.
     */
    public Addresses(String addressId, String firstName, String lastName, String city, String street1,
                     String street2, String telephone, String country, String regionId, String region,
                     String error, String area_value) {
        this.addressId = addressId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.city = city;
        this.street1 = street1;
        this.street2 = street2;
        this.telephone = telephone;
        this.country = country;
        this.regionId = regionId;
        this.region = region;
        this.error = error;
        this.area_value = area_value;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getError() {
        return error;
    }

    public String getArea_value() {
        return area_value;
    }

    public void setShipping_method_code(String shipping_method_code) {
        this.shipping_method_code = shipping_method_code;
    }

    public void setShipping_carrier_code(String shipping_carrier_code) {
        this.shipping_carrier_code = shipping_carrier_code;
    }

}
