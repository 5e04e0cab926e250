/*
 * The shared instance is a plain static field and stays null until something assigns it.
 */
package time;

/** The device's clock, shared by every RetryBackoff. */
public final class DeviceClock {
    public static DeviceClock instance;
}
