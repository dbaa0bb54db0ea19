/*
 * Declares a source for an OkHttp client instance.
 */
package com.pelvaro.authmanagerlite.network;

import okhttp3.OkHttpClient;

public interface HttpClientProvider {
    OkHttpClient getHttpClient();
}
