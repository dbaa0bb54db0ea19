/*
 * Supplies the OkHttp CookieJar that the HTTP client uses as its fallback.
 */
package com.pelvaro.workspace.helper.common;

import okhttp3.CookieJar;

public interface CookieJarProvider {
    public abstract CookieJar getCookieJar();
}
