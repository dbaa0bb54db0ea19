package com.pelvaro.emailcommon.utility;

import com.pelvaro.exchange.loopback.HostPort;
import com.pelvaro.http.auth.ClientKeyManager;
import com.pelvaro.http.trust.TrustAllManager;

import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The TLS set-up of a connection to a server port: a secure one gets a socket factory that
 * presents the client certificate and checks the server (pinned where policy asks), or trusts
 * every server when the account says so; a plain one gets none.
 */
public class StatusResult {
    private final boolean secure;
    private final int port;

    public StatusResult(boolean secure, int port) {
        this.secure = secure;
        this.port = port;
    }

    public SSLSocketFactory getSocketFactory(URL url, boolean trustAllServerCerts, String clientCertAlias)
            throws SSLException {
        if (!secure) {
            return null;
        }
        int p = port > 0 ? port : url.getDefaultPort();
        try {
            KeyManager keyManager = new ClientKeyManager();
            if (trustAllServerCerts) {
                SSLContext context = SSLContext.getInstance("TLS");
                citrix.javax.net.ssl.SSLContext.init(context, new KeyManager[] { keyManager },
                        new TrustManager[] { new TrustAllManager() }, null);
                return context.getSocketFactory();
            }
            return PinnedSocketFactories.getOrCreateSocketFactory(keyManager, new HostPort(url.getHost(), p));
        } catch (GeneralSecurityException e) {
            throw new SSLException("Unable to set up TLS for port " + p, e);
        }
    }
}
