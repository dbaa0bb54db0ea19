package com.pelvaro.workspace.helper.model;

import okhttp3.OkHttpClient;

/** The HTTP client the discovery requests go through. */
public interface IHttpClientProvider {
    OkHttpClient getHttpClient();
}
