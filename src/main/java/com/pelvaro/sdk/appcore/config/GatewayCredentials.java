/*
 * Immutable holder for a gateway, its auth domain and an auth token, whose string form hides the
 * token.
 */
package com.pelvaro.sdk.appcore.config;

public class GatewayCredentials {
    
    private final String gateway;
    private final String authDomain;
    private final String authToken;
    
    public GatewayCredentials(String gateway, String authDomain, String authToken) {
        this.gateway = gateway;
        this.authDomain = authDomain;
        this.authToken = authToken;
    }
    
    public String getGateway() {
        return gateway;
    }

    public String getAuthDomain() {
        return authDomain;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("gw=");
        sb.append(gateway);
        sb.append(", auth domain=");
        sb.append(authDomain);
        sb.append(", auth token=");
        // Only whether a token exists is printed, so logging this object does not expose the token
        // value.
        sb.append(authToken == null? "null" : "{...}");
        return sb.toString();
    }
}
