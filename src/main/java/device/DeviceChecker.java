/*
 * Static flags read from one mutable channel number; every check is true for any channel except
 * the store one.
 */
package device;

/**
 * This build's flavour. Channel 102 is the store edition; this package (com.cleaner.optimize_oem0)
 * is the OEM edition, which updates itself and sells no subscription.
 */
public final class DeviceChecker {
    public static final int STORE_CHANNEL = 102;
    /**
     * Starts at 0, so all four checks return true until something sets 102.
     */
    public static int channel = 0;

    private DeviceChecker() {
    }

    public static boolean isOemBuild() {
        return channel != STORE_CHANNEL;
    }

    public static boolean isStandaloneBuild() {
        return channel != STORE_CHANNEL;
    }

    public static boolean isFreeTrialHidden() {
        return channel != STORE_CHANNEL;
    }

    public static boolean shouldTintIcons() {
        return channel != STORE_CHANNEL;
    }
}
