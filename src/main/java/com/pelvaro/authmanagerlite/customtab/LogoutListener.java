package com.pelvaro.authmanagerlite.customtab;

/** A logout screen that is called back when the logout page (in the custom tab or the web view) is done. */
public interface LogoutListener {
    default void bringToFront() {
    }

    default void finishLogout() {
    }
}
