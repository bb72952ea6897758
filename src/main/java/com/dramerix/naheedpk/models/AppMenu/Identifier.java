package com.dramerix.naheedpk.models.AppMenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A static content page. An empty error means the page was found; detail_html is rendered with
 * Html.fromHtml.
 */
public class Identifier {

    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("detail_html")
    @Expose
    private String detailHtml;

    public String getError() {
        return error;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailHtml() {
        return detailHtml;
    }

}
