/*
 * Builds the tunnel's client key managers and wraps every X509KeyManager among them in Stamping.
 * Each wrapper forwards every call to the wrapped manager. When a client alias is chosen, it
 * writes System.nanoTime() into the one Timestamp that all wrappers share. Managers that are not
 * X509KeyManagers are returned unwrapped at the same index.
 */
package com.pelvaro.mvpn;

import com.pelvaro.emailcommon.utility.SocketUtils;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * The client-certificate key managers of the tunnel (ClientCertKeyManagers), each noting in the
 * given timestamp when it hands a certificate to a handshake, so that a failure after that moment
 * can be told apart as a client-certificate failure.
 */
public final class MvpnKeyManagers {
    /**
     * The private constructor means the class is used only through its static method.
     */
    private MvpnKeyManagers() {
    }

    public static KeyManager[] getKeyManagers(SocketUtils.Timestamp handshakeTime) {
        // An empty array is passed as the managers argument of getClientKeyManagers.
        KeyManager[] managers = ClientCertKeyManagers.getClientKeyManagers(new KeyManager[0]);
        KeyManager[] stamped = new KeyManager[managers.length];
        for (int i = 0; i < managers.length; i++) {
            // Order and count are kept: result i is either managers[i] itself or a wrapper around
            // it, so the two arrays have the same length.
            stamped[i] = managers[i] instanceof X509KeyManager
                    ? new Stamping((X509KeyManager) managers[i], handshakeTime) : managers[i];
        }
        return stamped;
    }

    /**
     * Only the client-side choose methods stamp. The alias lists, the server side, the certificate
     * chain and the private key pass straight through, so wrapping changes no answer.
     */
    private static final class Stamping extends X509ExtendedKeyManager {
        private final X509KeyManager delegate;
        private final SocketUtils.Timestamp handshakeTime;

        Stamping(X509KeyManager delegate, SocketUtils.Timestamp handshakeTime) {
            this.delegate = delegate;
            this.handshakeTime = handshakeTime;
        }

        private String stamp(String alias) {
            // A null alias means no client certificate is offered, so the timestamp keeps its
            // earlier value. A chosen alias overwrites it with the current monotonic time.
            if (alias != null) {
                handshakeTime.set(System.nanoTime());
            }
            return alias;
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return stamp(delegate.chooseClientAlias(keyType, issuers, socket));
        }

        @Override
        public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
            // A plain X509KeyManager has no engine method, so the socket method is asked instead,
            // with a null socket. Either way, the result is stamped.
            return stamp(delegate instanceof X509ExtendedKeyManager
                    ? ((X509ExtendedKeyManager) delegate).chooseEngineClientAlias(keyType, issuers, engine)
                    : delegate.chooseClientAlias(keyType, issuers, null));
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return delegate.getClientAliases(keyType, issuers);
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return delegate.getServerAliases(keyType, issuers);
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return delegate.chooseServerAlias(keyType, issuers, socket);
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return delegate.getCertificateChain(alias);
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return delegate.getPrivateKey(alias);
        }
    }
}
