package com.pelvaro.mvpn.gateway;

/**
 * The gateway's base URL, from the tunnel's ConnectionParams: "scheme://host/" with the port only
 * when it is not the scheme's default. Requests routed through the gateway are appended to it.
 */
public final class GatewayUrl {
    private GatewayUrl() {
    }

    public static String getBaseUrl() {
        ConnectionParams params = ConnectionParams.getInstance();
        String scheme = params.getScheme() != null ? params.getScheme() : "https";
        int port = params.getGatewayAddress().getPort();
        boolean defaultPort = port <= 0 || ("https".equals(scheme) && port == 443) || ("http".equals(scheme) && port == 80);
        return scheme + "://" + params.getGatewayHost() + (defaultPort ? "" : ":" + port) + "/";
    }
}
