/*
 * Lists three app lifecycle states, each paired with the lowercase string held in value.
 */
package app.analytics;

public enum AppState {
    APP_NOT_INITIALIZED("app_not_initialize"),
    APP_FOREGROUND("app_foreground"),
    APP_BACKGROUND("app_background");

    public final String value;

    AppState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
