package com.pelvaro.email;

/**
 * The start-up fix for the default SecureRandom of Android 4.1 to 4.3 (API 16 to 18), whose output
 * was poorly seeded. The app's minimum SDK is 21, where the platform's SecureRandom needs no fix,
 * so there is nothing to apply on any version the app runs on.
 */
final class PrngFixes {

    private PrngFixes() {
    }

    static void apply() {
        // API 21 and later: the platform's SecureRandom is sound as it is.
    }
}
