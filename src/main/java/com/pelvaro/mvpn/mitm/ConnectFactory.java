/*
 * Opens an outbound connection for the proxy and picks a socket factory by route mode. An AG
 * request becomes direct unless the split-tunnel rules or the configured AG host call for
 * tunneling. If an AG connection yields an SSLSocket, its peer chain is checked against the pinned
 * certificates, and a failed check closes the socket and throws. The result is wrapped with that
 * mode's route settings and stored in the HTTP context under wrappedSocket, where the response
 * interceptors read it along with modeSwitching.
 */
package com.pelvaro.mvpn.mitm;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.CertPinManager;
import com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.sdk.appcore.model.SplitTunnelRules;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.protocol.HttpContext;

public class ConnectFactory {
    private static Logger2 logger = Logger2.getInstance();
    private Map<String, SocketFactory> socketFactories = null;
    private Map<String,ModeRoute> modeConfigs = null;
    private SplitTunnelRules splitTunnelRules = null;

    public ConnectFactory(SplitTunnelRules rules, Map<String, SocketFactory>  factories, Map<String, ModeRoute> configs,  Context context) {
        this.socketFactories = factories;
        this.modeConfigs = configs;
        this.splitTunnelRules = rules;
    }

    public WrappedSocket connect(String protectedMode, String remoteHost, int port, HttpContext httpContext) throws UnknownHostException, IOException {

        String mode = protectedMode;
        //In AG mode, connect directly unless the split tunnel rules or the AG host require tunneling
        if (protectedMode.equals("AG")) {
            boolean inSTRules = false;

            //check if the remote host is member of ag host
            if (Helper.getTunnelConfiguration() != null) {
                String agHost = Helper.getTunnelConfiguration().getAgHost();
                // This is a substring test: agHost "abcd" and remoteHost "bc" count as a match,
                // and an empty or unset host never does.
                inSTRules = !TextUtils.isEmpty(agHost) && agHost.contains(remoteHost);
            }

            if (!splitTunnelRules.shouldTunnel(remoteHost) && !inSTRules) {
                mode = "direct";
            }
        }
        logger.debug("MVPN-MITM-ConnectFactory", "******* Establishing a new connection to "
                + remoteHost + ":" + Integer.toString(port) + " mode:" + mode);

        Socket conn;
        // Looked up by the final mode, so a request switched to direct uses the direct factory.
        SocketFactory connectFactory = socketFactories.get(mode);

        // Written only when the mode changed, so after an AG to direct switch the value is false;
        // otherwise it is left as it was.
        if (!mode.equals(protectedMode)) {
            httpContext.setAttribute("modeSwitching", false);
        }

        conn = citrix.javax.net.SocketFactory.createSocket(connectFactory, remoteHost, port);

        //if mode is ag, validate the pinned certificates
        if (mode.equals("AG") && conn instanceof SSLSocket) {
            try {
                // Getting the session runs the TLS handshake if it has not run yet; if the
                // handshake fails, getPeerCertificates throws and the catch below handles it.
                SSLSession sess = citrix.javax.net.ssl.SSLSocket.getSession(((SSLSocket) conn));
                Certificate[] chain = sess.getPeerCertificates();
                if(chain != null && chain.length > 0) {
                    CertPinManager.getInstance().checkServerCertificate(sess.getPeerHost(), chain);
                } else {
                    // An empty chain is only logged, and the connection is still returned.
                    logger.debug("MVPN-MITM-ConnectFactory", "No certificates in session");
                }

            } catch (Exception e) {
                logger.errorWithThrowable("MVPN-MITM-ConnectFactory", "Failed pinned certificate verification.", e);
                try {
                    citrix.java.net.Socket.close(conn);
                } catch (IOException closeEx) {
                    logger.debug("MVPN-MITM-ConnectFactory", "Socket close failed");
                }
                throw new IOException(e);
            }
        }

        WrappedSocket wraped = new WrappedSocket(conn, modeConfigs.get(mode), mode);

        httpContext.setAttribute("wrappedSocket", wraped);

        return wraped;
    }

}
