/*
 * Names analytics events, each carrying the label string held in value. MOBILE_APP_INSTALL and
 * APP_INSTALLED hold different strings, so the two constants are not interchangeable wherever that
 * string is used.
 */
package app.analytics;

public enum EventType {
    APP_LAUNCHED("App Launched"),
    POP_UP_VIEWED("Popup Viewed"),
    POP_UP_ACTION("Popup Action"),
    APP_SESSION_STARTED("App Session Started"),
    APP_SESSION_CONCLUDED("App Session Concluded"),
    MOBILE_APP_INSTALL("App Installed"),
    NOTIFICATION_VIEWED("Notification Viewed"),
    NOTIFICATION_CLICKED("Notification Clicked"),
    APP_EXIT("App Exit"),
    APP_PUSH_TOKEN("App Push Token"),
    ANDROID_ERROR_LOG("Android Error Log"),
    APP_INSTALLED("Mobile App Installed");

    public final String value;

    EventType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
