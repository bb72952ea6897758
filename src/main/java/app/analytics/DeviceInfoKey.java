/*
 * Lists device and session attribute keys, each paired with the string in value. Those strings mix
 * hyphenated lowercase, title case and uppercase, so a constant's name cannot stand in for its
 * value.
 */
package app.analytics;

public enum DeviceInfoKey {
    OS_VERSION("os-version"),
    OPERATING_SYSTEM("operating-system"),
    PLATFORM("Platform"),
    SESSION_ID("SESSION_ID"),
    SESSION_CREATED("SESSION_CREATED"),
    SDK_VERSION("sdk-version"),
    NETWORK_TYPE("network-type"),
    APP_VERSION("app-version"),
    TYPE("type"),
    ERROR_MESSAGE("error-message"),
    DEVICE_MANUFACTURER("device-manufacture"),
    DEVICE_NAME("device-name"),
    APP_INSTALL_VERSION("app-install-version");

    public final String value;

    DeviceInfoKey(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
