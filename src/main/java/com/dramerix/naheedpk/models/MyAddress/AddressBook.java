package com.dramerix.naheedpk.models.MyAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A row of the address book list. Heading rows are built with the (viewType, heading)
 * constructor; address rows are mapped by Gson from an address object to which
 * AddressBookFragment has added subheading and footer. Serializable because an address row is
 * passed to EditAddressActivity.
 */
public class AddressBook implements Serializable {

    /**
     * 0 for a heading row, any other value for an address. Not sent by the server.
     */
    private int viewType;
    /**
     * Only set on heading rows.
     */
    private String heading;

    @SerializedName("subheading")
    @Expose
    private String subheading;
    @SerializedName("footer")
    @Expose
    private String footer;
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
    private String street_1;
    @SerializedName("street_2")
    @Expose
    private String street_2;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * Typed Object because callers only print it. A JSON string gives a String.
     */
    @SerializedName("region")
    @Expose
    private Object region;
    @SerializedName("area")
    @Expose
    private String area;
    @SerializedName("area_value")
    @Expose
    private String area_value;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * No args constructor for use in serialization
     */
    public AddressBook() {
    }

    public AddressBook(int viewType, String heading) {
        this.viewType = viewType;
        this.heading = heading;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getHeading() {
        return heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public String getFooter() {
        return footer;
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

    public String getStreet_1() {
        return street_1;
    }

    public String getStreet_2() {
        return street_2;
    }

    public String getCity() {
        return city;
    }

    public Object getRegion() {
        return region;
    }

    public String getArea() {
        return area;
    }

    public String getArea_value() {
        return area_value;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

}
