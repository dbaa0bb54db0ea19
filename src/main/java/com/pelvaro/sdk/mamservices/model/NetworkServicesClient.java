/*
 * Runs each request synchronously on the given OkHttp client, blocking the calling thread.
 */
package com.pelvaro.sdk.mamservices.model;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Sends the MAM services' requests (NetworkServicesRequest) over an OkHttp client. */
public class NetworkServicesClient {
    private final OkHttpClient httpClient;

    public NetworkServicesClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * The caller must close the returned Response. Network failures come out as IOException.
     */
    public Response getResponse(NetworkServicesRequest request) throws IOException {
        return httpClient.newCall(request.getOkHttpRequest()).execute();
    }
}
