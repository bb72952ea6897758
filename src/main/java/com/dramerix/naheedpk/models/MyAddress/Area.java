package com.dramerix.naheedpk.models.MyAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One element of the customshipmentareas response, holding the list of delivery areas.
 */
public class Area {

    @SerializedName("area")
    @Expose
    private List<Area_> area = null;

    public List<Area_> getArea() {
        return area;
    }

}
