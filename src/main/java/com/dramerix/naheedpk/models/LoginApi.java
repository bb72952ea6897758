package com.dramerix.naheedpk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of the admin token endpoint: the user name and password, sent as JSON.
 */
public class LoginApi {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;

    public LoginApi(String username, String password) {
        this.username = username;
        this.password = password;
    }

}
