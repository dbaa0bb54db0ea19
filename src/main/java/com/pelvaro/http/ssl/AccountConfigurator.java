package com.pelvaro.http.ssl;

import java.net.URI;

/** The address of one request of the ticket HTTP transport: scheme, host, port and the path with its query. */
public class AccountConfigurator {
    private final boolean secure;
    private final String host;
    private final int port;
    private final String path;

    public AccountConfigurator(String url) {
        URI uri = URI.create(url);
        secure = "https".equalsIgnoreCase(uri.getScheme());
        host = uri.getHost();
        port = uri.getPort() > 0 ? uri.getPort() : (secure ? 443 : 80);
        String p = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        path = uri.getRawQuery() == null ? p : p + "?" + uri.getRawQuery();
    }

    public boolean isSecure() {
        return secure;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }
}
