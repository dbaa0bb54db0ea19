package com.pelvaro.sdk.ssl.androidnative;

/**
 * Stand-in for the Java side of the native FIPS SSL library (libfullsslsdk), which is not
 * available here. Without the native module FIPS mode cannot be switched on: the mode stays 0 and
 * setFIPSMode reports failure, so the callers' "could not set FIPS mode" paths run.
 */
public class CitrixSSLSocketFactory {
    private static int fipsMode = 0;
    private static boolean debug;
    private static boolean setUp;

    public static int getFIPSMode() {
        return fipsMode;
    }

    /** Returns whether the mode was set; only mode 0 can be, as no FIPS module is present. */
    public static boolean setFIPSMode(int mode) {
        if (mode == 0) {
            fipsMode = 0;
            return true;
        }
        return false;
    }

    public static void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setupSSLSDK(int flags) {
        setupSSLSDK(flags, null);
    }

    public static void setupSSLSDK(int flags, Object config) {
        setUp = true;
    }
}
