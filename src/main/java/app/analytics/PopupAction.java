/*
 * Maps popup interactions (button, image and close clicks, form submit, view) to the title-case
 * labels in value.
 */
package app.analytics;

public enum PopupAction {
    POPUP_BUTTON_CLICK("Button Click"),
    POPUP_IMAGE_CLICK("Image Click"),
    POPUP_FORM_SUBMIT("Form Submit"),
    POPUP_CLOSE_CLICK("Close Click"),
    POPUP_VIEW("Popup View");

    public final String value;

    PopupAction(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
