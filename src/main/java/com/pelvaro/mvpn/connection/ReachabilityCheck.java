package com.pelvaro.mvpn.connection;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Asks the gateway's address with the tunnel's user agent whether it answers: true when it
 * replies with a success or redirect status, false when it refuses or cannot be reached.
 */
public class ReachabilityCheck implements Callable<Boolean> {
    private final String url;
    private final String userAgent;
    private final Context context;

    public ReachabilityCheck(String url, String userAgent, Context context) {
        this.url = url;
        this.userAgent = userAgent;
        this.context = context;
    }

    @Override
    public Boolean call() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) citrix.java.net.URL.openConnection(new URL(url));
            connection.setInstanceFollowRedirects(false);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
