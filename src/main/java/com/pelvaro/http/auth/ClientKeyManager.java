/*
 * Presents a client certificate in TLS handshakes by forwarding each client-side key manager call
 * to one X.509 key manager taken from ClientCertKeyManagers on first use. Every forwarding method
 * gets that delegate through delegate(), and returns null when there is none, which the TLS stack
 * takes as no certificate to offer. Server-side alias lookups always answer null, because this
 * manager only acts for the client side.
 */
package com.pelvaro.http.auth;

import com.pelvaro.mvpn.ClientCertKeyManagers;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * The client certificate of a gateway connection: the first X.509 key manager the tunnel offers
 * (ClientCertKeyManagers); with none, the connection is made without a client certificate.
 */
public class ClientKeyManager extends X509ExtendedKeyManager {
    private X509KeyManager delegate;

    /**
     * Synchronized lazy lookup: the first call keeps the first X509KeyManager among the offered
     * managers; while none is found the field stays null, so every later call scans again.
     */
    private synchronized X509KeyManager delegate() {
        if (delegate == null) {
            for (KeyManager km : ClientCertKeyManagers.getClientKeyManagers(new KeyManager[0])) {
                if (km instanceof X509KeyManager) {
                    delegate = (X509KeyManager) km;
                    break;
                }
            }
        }
        return delegate;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        X509KeyManager d = delegate();
        return d == null ? null : d.getClientAliases(keyType, issuers);
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        X509KeyManager d = delegate();
        return d == null ? null : d.chooseClientAlias(keyType, issuers, socket);
    }

    @Override
    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
        X509KeyManager d = delegate();
        // SSLEngine-based connections ask through the engine variant; a delegate without it falls
        // back to the socket method with a null socket.
        if (d instanceof X509ExtendedKeyManager) {
            return ((X509ExtendedKeyManager) d).chooseEngineClientAlias(keyType, issuers, engine);
        }
        return d == null ? null : d.chooseClientAlias(keyType, issuers, null);
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        X509KeyManager d = delegate();
        return d == null ? null : d.getCertificateChain(alias);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        X509KeyManager d = delegate();
        return d == null ? null : d.getPrivateKey(alias);
    }
}
