/*
 * Keeps one CookieManager that accepts all cookies, along with an OkHttp cookie jar backed by that
 * same manager, so cookies saved by OkHttp can be read and removed through getCookieManager's
 * store.
 */
package com.pelvaro.authmanagerlite.network.impl;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import com.pelvaro.authmanagerlite.network.CookieHolder;

import okhttp3.CookieJar;
import okhttp3.JavaNetCookieJar;

public final class DefaultCookieJarProvider implements CookieHolder {
    private final CookieManager cookieManager;
    private final JavaNetCookieJar cookieJar;

    @Override
    public CookieJar getCookieJar() {
        return cookieJar;
    }

    @Override
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public DefaultCookieJarProvider() {
        cookieManager = new CookieManager();
        CookieHandler cookieHandler = cookieManager;
        cookieJar = new JavaNetCookieJar(cookieHandler);
        // Setting the policy after the jar is created still takes effect, because the jar holds
        // this same manager instance.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }
}
