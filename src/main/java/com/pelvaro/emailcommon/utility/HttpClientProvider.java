package com.pelvaro.emailcommon.utility;

import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.exchange.loopback.LoopBackListener;

import java.io.IOException;

/**
 * Hands out the app's HTTP requests (HttpRequest2, on the transport the feature flags pick) for
 * callers that hold a URL as text, such as the WebView resource fetches.
 */
public class HttpClientProvider {

    /**
     * Starts the loopback proxy that requests to ticket-matching hosts are routed through, if it
     * is not running yet.
     */
    public static void initialize() {
        LoopBackListener.getInstance();
    }

    public static HttpRequest2 newRequest(String url, HttpRequest2.HttpMethod method) throws IOException {
        return HttpRequest2.create(citrix.java.net.URL.createObject(url), method);
    }
}
