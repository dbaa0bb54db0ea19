package com.pelvaro.authmanagerlite.customtab;

/** A logout screen that is called back when the logout page in the custom tab is done. */
public interface LogoutListener {
    void bringToFront();
}
