/*
 * Keeps the DeviceClock it was built with; the static instance is null until assigned.
 */
package util;

import java.util.regex.Pattern;

import time.DeviceClock;

/** Time helpers over the shared DeviceClock. */
public final class ClockUtils {
    public static final Pattern pattern = Pattern.compile(".*");
    public static ClockUtils instance;
    public final DeviceClock clock;

    public ClockUtils(DeviceClock clock) {
        this.clock = clock;
    }
}
