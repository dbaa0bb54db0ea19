package com.pelvaro.authmanagerlite.events;

import android.os.Build;

/**
 * Build and platform checks of the sign-in module. This build is a release build (no debug
 * trust of other apps' signatures, no web-content debugging).
 */
public class BuildUtils {
    private static final boolean DEBUG_BUILD = false;

    public boolean isDebugBuild() {
        return DEBUG_BUILD;
    }

    /** Keystore-backed AES/GCM keys need Android 6.0 (API 23). */
    public boolean isEncryptionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public boolean isPieOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
