/*
 * Contract for asking whether the app is currently out of the foreground.
 */
package com.pelvaro.authmanagerlite;

public interface BackgroundChecker {
    boolean isInBackground();
}
