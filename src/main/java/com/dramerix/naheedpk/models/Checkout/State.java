package com.dramerix.naheedpk.models.Checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One element of the customshipmentstates response, holding the list of regions.
 */
public class State {

    @SerializedName("states")
    @Expose
    private List<State__1> states = null;

    public List<State__1> getStates() {
        return states;
    }

}
