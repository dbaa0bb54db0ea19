package com.pelvaro.workspace.helper.model;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/** What the host app lends the discovery client: a client builder, a user agent and cookies (each may be null). */
public interface IWHClientDependency {
    OkHttpClient.Builder getOkHttpClientBuilder();

    String getUserAgent();

    CookieJar getCookieJar();
}
