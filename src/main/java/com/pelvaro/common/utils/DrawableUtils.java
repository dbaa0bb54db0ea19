package com.pelvaro.common.utils;

/**
 * Grace-period arithmetic of the migration guide: a grace period of some hours that starts at the
 * migration time (milliseconds since the epoch), counted in whole hours or whole minutes.
 */
public final class DrawableUtils {

    private static final long HOUR_MILLIS = 60L * 60L * 1000L;
    private static final long MINUTE_MILLIS = 60L * 1000L;

    private DrawableUtils() {
    }

    /**
     * Whether the uninstall prompt may be started together with the store page: from Android 10
     * on, an app sent to the background by the store page may no longer start it later.
     */
    public static boolean canStartUninstallImmediately() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    /**
     * Time left, rounded down to whole hours (inHours) or minutes; negative once the period is over.
     */
    public static long getRemainingGraceTime(int gracePeriodHours, long migrationTime, boolean inHours) {
        long remainingMillis = migrationTime + gracePeriodHours * HOUR_MILLIS - System.currentTimeMillis();
        return Math.floorDiv(remainingMillis, inHours ? HOUR_MILLIS : MINUTE_MILLIS);
    }

    /**
     * Time left as shown to the user: as getRemainingGraceTime, but never below 0.
     */
    public static long getGraceTime(int gracePeriodHours, long migrationTime, boolean inHours) {
        return Math.max(0L, getRemainingGraceTime(gracePeriodHours, migrationTime, inHours));
    }
}
