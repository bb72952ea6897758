/*
 * Maps popup event kinds to the one-word lowercase strings held in value.
 */
package app.analytics;

public enum PopupEventType {
    CLICK("click"),
    CLOSE("close"),
    FORM("form"),
    SENT("sent"),
    VIEW("view");

    public final String value;

    PopupEventType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
