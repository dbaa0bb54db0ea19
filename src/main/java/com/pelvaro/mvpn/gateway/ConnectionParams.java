package com.pelvaro.mvpn.gateway;

import android.content.Context;

import com.pelvaro.mvpn.api.ResponseStatusCode;
import com.pelvaro.mvpn.event.EventType;
import com.pelvaro.mvpn.f.EventData;
import com.pelvaro.mvpn.f.EventDispatcher;
import com.pelvaro.sdk.appcore.model.TunnelState;

import java.net.InetSocketAddress;

/**
 * The gateway the in-app proxy sends its requests through: its address (the resolved IP and
 * port), its host name, the session cookie and the user agent of the tunnel. One instance holds
 * the current session; update replaces it when the tunnel (re)starts, clear drops it when the
 * session ends.
 */
public final class ConnectionParams {
    private static ConnectionParams instance;

    private final InetSocketAddress gatewayAddress;
    private final String gatewayHost;
    private final String scheme;
    private final String sessionCookie;
    private final String userAgentSuffix;
    private volatile boolean cookieOutdated;

    private ConnectionParams(String ip, String host, int port, String scheme, String cookie, String userAgent) {
        this.gatewayAddress = InetSocketAddress.createUnresolved(ip != null ? ip : host, port);
        this.gatewayHost = host;
        this.scheme = scheme;
        this.sessionCookie = cookie;
        this.userAgentSuffix = userAgent != null ? userAgent : "";
    }

    public static synchronized ConnectionParams getInstance() {
        return instance;
    }

    /**
     * Takes the gateway and session of a (re)started tunnel. Returns false when the cookie cannot
     * serve: it is empty, or it is the very cookie the gateway already reported expired.
     */
    public static synchronized boolean update(String ip, String host, int port, String scheme, String cookie, String userAgent) {
        ConnectionParams previous = instance;
        boolean valid = cookie != null && !cookie.isEmpty()
                && !(previous != null && previous.cookieOutdated && cookie.equals(previous.sessionCookie));
        instance = new ConnectionParams(ip, host, port, scheme, cookie, userAgent);
        instance.cookieOutdated = !valid;
        return valid;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public InetSocketAddress getGatewayAddress() {
        return gatewayAddress;
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    public String getHostName() {
        return gatewayHost;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSessionCookie() {
        return sessionCookie;
    }

    public String getUserAgentSuffix() {
        return userAgentSuffix;
    }

    /** True once the gateway has reported this session's cookie expired and no new one came. */
    public boolean isCookieOutdated() {
        return cookieOutdated;
    }

    /** The gateway refused the session: the cookie is marked outdated and the tunnel told. */
    public void handleSessionExpired(String reason, Context context) {
        cookieOutdated = true;
        TunnelState state = TunnelState.builder().nsgCookieExpired(true).tunnelFailureReason(reason).build();
        EventDispatcher.dispatchEvent(EventType.SESSION_EXPIRY, new EventData(context, state, ResponseStatusCode.SESSION_EXPIRED));
    }
}
