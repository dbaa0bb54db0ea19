/*
 * Declares access to a java.net CookieManager and an OkHttp CookieJar.
 */
package com.pelvaro.authmanagerlite.network;

import java.net.CookieManager;

import okhttp3.CookieJar;

public interface CookieHolder {
    CookieManager getCookieManager();

    CookieJar getCookieJar();
}
