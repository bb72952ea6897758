package com.dramerix.naheedpk.models.Reorder;

/**
 * One key and value line in the summary row of an order, built in code.
 */
public class KeyValue {

    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
