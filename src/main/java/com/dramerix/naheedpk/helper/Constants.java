package com.dramerix.naheedpk.helper;

public class Constants {
    // Analytics bundle keys and values
    public static final String EVENT_PARAM_VALUE_CURRENCY = "PKR";
    public static final String EVENT_PARAM_VALUE_PRODUCT = "product";
    public static final String EVENT_PARAM_CONTENT_NAME = "fb_content_name";
    public static final String EVENT_PARAM_VALUE = "fb_value";

    // Id of the push notification; a new push replaces the one shown before
    public static final int NOTIFICATION_ID = 1;
}
