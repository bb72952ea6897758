/*
 * Names SDK operations such as initialization, sending events or attributes, login and token
 * sending, each tied to a title-case label that getValue returns.
 */
package app.analytics;

public enum SdkAction {
    SDK_INITIALIZATION("SDK Initialization"),
    SEND_EVENT("Send Event"),
    SEND_ATTRIBUTE("Send Attribute"),
    LOGIN("Login"),
    SEND_FIREBASE_TOKEN("Send Firebase Token"),
    REGISTER_API("Register Api"),
    CALVOMEX_NOTIFICATION("Calvomex Notification");

    public final String value;

    SdkAction(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
