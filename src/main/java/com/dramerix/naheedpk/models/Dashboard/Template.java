/*
 * Carries display strings, Android version and update fields, and the lists of sliders, categories
 * and Template_ entries that Gson decodes from one JSON object. Each value is kept as received
 * behind a getter and setter. The class implements Serializable, so it can go through Java
 * serialization, which succeeds only if the objects held in its lists are serializable as well.
 */
package com.dramerix.naheedpk.models.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Template implements Serializable {
    @SerializedName("header_color")
    @Expose
    private String navHeaderColor;
    @SerializedName("logo")
    @Expose
    private String navHeaderLogo;

    /**
     * Kept as a String, not a boolean; the class does not parse it, so interpreting its value is
     * left to the caller.
     */
    @SerializedName("android_force_update")
    @Expose
    private String androidforceUpdate;
    @SerializedName("android_url")
    @Expose
    private String androidUrl;

    @SerializedName("android_version")
    @Expose
    private String androidVersion;

    @SerializedName("sliders")
    @Expose
    private List<Slider> sliders = null;
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;
    @SerializedName("template")
    @Expose
    private List<Template_> template = null;
    @SerializedName("template_page_limit")
    private int templatepageLimit;

    public String getNavHeaderLogo() {
        return navHeaderLogo;
    }

    public void setNavHeaderLogo(String navHeaderLogo) {
        this.navHeaderLogo = navHeaderLogo;
    }

    public String getNavHeaderColor() {
        return navHeaderColor;
    }

    public void setNavHeaderColor(String navHeaderColor) {
        this.navHeaderColor = navHeaderColor;
    }

    public List<Slider> getSliders() {
        return sliders;
    }

    public void setSliders(List<Slider> sliders) {
        this.sliders = sliders;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Template_> getTemplate() {
        return template;
    }

    public void setTemplate(List<Template_> template) {
        this.template = template;
    }

    public int getTemplatepageLimit() {
        return templatepageLimit;
    }

    public void setTemplatepageLimit(int templatepageLimit) {
        this.templatepageLimit = templatepageLimit;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidforceUpdate() {
        return androidforceUpdate;
    }

    public void setAndroidforceUpdate(String androidforceUpdate) {
        this.androidforceUpdate = androidforceUpdate;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
