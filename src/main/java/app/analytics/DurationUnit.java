/*
 * Maps seconds, minutes and hours to the integer codes 0, 1 and 2.
 */
package app.analytics;

public enum DurationUnit {
    SECONDS(0),
    MINUTES(1),
    HOURS(2);

    public final int value;

    DurationUnit(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
