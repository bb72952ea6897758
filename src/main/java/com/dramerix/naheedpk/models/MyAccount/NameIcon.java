package com.dramerix.naheedpk.models.MyAccount;

/**
 * A tile of the My Account screen: its title and the URL of its icon. Built in code from the
 * dashboard response; the screen matches tiles by name.
 */
public class NameIcon {

    private String name;
    private String icon;

    public NameIcon(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

}
