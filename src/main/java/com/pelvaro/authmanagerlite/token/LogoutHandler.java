/*
 * Declares logout by URL; WebLogoutImpl implements it with a custom-tabs activity.
 */
package com.pelvaro.authmanagerlite.token;

public interface LogoutHandler {
    void logout(String logoutUrl);
}
