/*
 * Declares clearing of cookies for a URI and access to their holder.
 */
package com.pelvaro.authmanagerlite.network;

import java.net.URI;

public interface CookieSessionStore {
    void clearCookies(URI uri);

    CookieHolder getCookieSource();
}
