/*
 * Opens the outbound leg for one client connection and relays between the two legs. The caller
 * first calls either connectDirect, which opens a plain socket to the target, or
 * connectViaGateway. connectViaGateway opens a TLS socket to the host and port from
 * ProxyConfiguration, verifies it, and asks Socks5Proxy to connect to the target through it.
 * Either way the result lands in socket. relayTraffic then joins clientSocket and socket in a
 * ProxyConnection run on an executor shared by all instances.
 */
package com.pelvaro.exchange.loopback;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.Email;
import com.pelvaro.email.security.PinningTrustManager;
import com.pelvaro.email.security.SystemTrustManager;
import com.pelvaro.emailcommon.exception.CertificateValidationException;
import com.pelvaro.emailcommon.exception.HostnameVerificationException;
import com.pelvaro.emailcommon.utility.PinnedSocketFactories;
import com.pelvaro.http.auth.ClientKeyManager;
import com.pelvaro.emailcommon.utility.SocketUtils;
import com.pelvaro.emailcommon.exception.ClientCertificateException;
import com.pelvaro.socks.ProxyException;
import com.pelvaro.socks.ProxyReplyException;
import com.pelvaro.http.ssl.SecureSocket;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.pelvaro.mvpn.MvpnKeyManagers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * A class that intents to provide a means to get a tunneled socket connection by implementing the socks V5 protocol.
 * This proxy client is used to connect to AG.... by setting up a socket connection to AG IP and port and
 * then negotiating for a tunnel to hostname:port that will be connected and relayed through AG.
 *
 * All data from the client socket will be relayed to AG and the
 * server's (indicated by hostname:port) response will come back on the socket stream.
 */
public class LoopBackProxy {

    private String host;
    private int port;
    private Socket clientSocket;
    /**
     * The outbound socket, null until connectDirect or connectViaGateway assigns it.
     */
    Socket socket;

    private static ExecutorService RELAY_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Creates a SOCKS tunneling client to connect to a given hostname and port.
     * @param clientSocket - the socket to use for communication
     */
    public LoopBackProxy(final Socket clientSocket, final String host, final int port)
    {
        this.clientSocket = clientSocket;
        this.host         = host;
        this.port         = port;
    }

    /**
     * Sets up a direct connection to the specified host
     * @throws IOException - if connection or setup fails
     */
    public void connectDirect() throws IOException
    {
        // A plain socket straight to host:port, with no TLS or proxy layer.
        socket = citrix.java.net.Socket.createObject(host, port);
    }

    /**
     * Set while connectViaGateway runs its single retry after a SOCKS reply failure, so a second
     * failure of that kind is not retried.
     */
    private boolean retrying = false;
    /**
     * This method sets up a connection to the AG proxy using the StaTicket.
     * @throws IOException - Could be a Proxy based exception (extends IOException)
     * or other IOException if there is a problem connecting to AG
     */
    public void connectViaGateway() throws IOException {

        long myStart = System.nanoTime();
        // Passed to getKeyManagers; the error handler below compares its time with myStart.
        SocketUtils.Timestamp lastHandshakeTime = new SocketUtils.Timestamp();

        try {
            final String agAddress = ProxyConfiguration.getHost();
            final int agPort = ProxyConfiguration.getPort();
            if(Email.sendAccountsCheck) {
                LogHelper.debug("LoopBackProxy", "connectToAG " + "agAddress = " + agAddress + "agPort ="+ agPort);
            }
            HostPort agHostPort = new HostPort(agAddress,agPort);

            final Socks5Proxy socksProxy = new Socks5Proxy(agHostPort);
            // setup SSLContext
            SSLSocketFactory socketFactory = null;
            // With the flag on, a cached pinned factory is used with the first key manager, or
            // with a new ClientKeyManager if none is returned. With the flag off, a new TLS
            // context is built, and its trust manager pins the gateway host only when MDXProvider
            // requires pinning.
            if(FeatureFlags.isSecureNetworkConnections()) {
                KeyManager[] keyManagers = MvpnKeyManagers.getKeyManagers(lastHandshakeTime);
                socketFactory = PinnedSocketFactories.getOrCreateSocketFactory(
                        keyManagers.length > 0 ? keyManagers[0] : new ClientKeyManager(), agHostPort);
            }
            else {
                SSLContext context = SSLContext.getInstance("TLS");
                Context appContext = Email.getAppContext();
                KeyManager[] keyManagers = MvpnKeyManagers.getKeyManagers(lastHandshakeTime);
                TrustManager trustManager = null;

                //create trust manager for cert pinning if pinning is required
                if (MDXProvider.isCertPinningRequired(appContext)) {
                    trustManager = new PinningTrustManager(agHostPort);
                }
                else{
                    trustManager = new SystemTrustManager();
                }

                TrustManager[] trustManagers = {trustManager};
                citrix.javax.net.ssl.SSLContext.init(context, keyManagers, trustManagers, null);
                socketFactory = context.getSocketFactory();
            }

            try {
                socket = citrix.javax.net.ssl.SSLSocketFactory.createSocket(
                        socketFactory, agAddress, agPort);

            } catch (IOException ioe) {
                LogHelper.error("LoopBackProxy", "Exception in AG Socket connect, " + ioe.toString());
                // A connect failure is wrapped as a ProxyException with code
                // "PRXY_CONNECTION_ERROR" and then goes through the IOException branch below.
                throw new ProxyException("PRXY_CONNECTION_ERROR",
                        ioe,
                        (String) null);
            }

            SocketUtils.configure(socket);
            if(Email.sendAccountsCheck) {
                LogHelper.debug("LoopBackProxy", "connectToAG " + "socket created");
            }
            citrix.javax.net.ssl.SSLSocket.startHandshake((SSLSocket) socket);
            LogHelper.debug("LoopBackProxy", "SSL handshake with AG successful, resetting request time");

            // myStart is reset after a successful handshake, so the client-certificate check below
            // compares against this later moment.
            myStart = System.nanoTime();
            final SSLSession session = citrix.javax.net.ssl.SSLSocket.getSession((SSLSocket) socket);
            // The peer certificate must match agAddress under browser-compatible rules. On a
            // mismatch the socket is closed, and the IOException thrown here also passes through
            // the handler below, where it is rethrown.
            if (!HOSTNAME_VERIFIER.verify(agAddress, session)) {
                LogHelper.error("LoopBackProxy","connectToAG :: hostname verification failure for outer tunnel");
                try {
                    citrix.java.net.Socket.close(socket);
                } catch (Exception e) {
                }
                throw new IOException(new HostnameVerificationException());
            }
            citrix.java.net.Socket.setKeepAlive(socket, true);
            // The SOCKS negotiation asks the gateway for host:port only after the TLS and hostname
            // checks pass.
            socksProxy.connect(socket, new HostPort(host, port));
        }
        catch (NoSuchAlgorithmException e) {
            LogHelper.error("LoopBackProxy", "Got NoSuchAlgorithmException" + e);
            throw new IOException(e);
        }
        catch (KeyManagementException e) {
            LogHelper.error("LoopBackProxy", "Got KeyManagementException" + e);
            throw new IOException(e);
        }
        catch (KeyStoreException e) {
            LogHelper.error("LoopBackProxy", "Got KeyStoreException" + e);
            throw new IOException(e);
        }
        catch (IOException e) {
            // Any IOException first closes the outbound socket, including one left by a failed
            // handshake or verification.
            try {
                if (socket != null) {
                    citrix.java.net.Socket.close(socket);
                }
            } catch (Exception e1) {
            }
            boolean proxyException = e instanceof ProxyReplyException;

            //handle proxy exceptions
            if (!proxyException) {
                // The exception is rethrown unchanged unless the key manager timestamp is later
                // than myStart and isClientCertError accepts it.
                if (lastHandshakeTime.getTime() <= myStart || !isClientCertError(e)) {
                    if (e.getCause() != null && e.getCause() instanceof CertificateValidationException) {
                        LogHelper.error("LoopBackProxy","connectToAG :: trust manager verification failure for outer tunnel");
                    }
                    else{
                        LogHelper.warn("LoopBackProxy","Caught exception in connectToAG " + e.getMessage());
                    }
                    throw e;
                } else {
                    // With the flag off, the failure is reported at once as a
                    // ClientCertificateException; with it on, a probe connection decides.
                    if(!FeatureFlags.isImprovingRevokeAgCertificateFlow()) {
                        LogHelper.warn("LoopBackProxy","Got Client cert Exception after presenting certificate to AG " + e.getMessage());
                        throw new IOException(new ClientCertificateException());
                    } else {
                        LogHelper.warn("LoopBackProxy","Possible Client cert Exception after presenting certificate to AG " + e.getMessage());
                        KeyManager[] kms;
                        try {
                            // Key managers are looked up by reflection. If those classes or
                            // methods are missing or fail, the result is a
                            // ClientCertificateException.
                            Class cc = Class.forName("com.pelvaro.MAM.Android.AuthSSO.certsupport.ClientCertKeyManager");
                            Method kmm = cc.getMethod("getKeyManager", Context.class, KeyManager[].class);
                            Class cc2 = Class.forName("com.pelvaro.MAM.Android.AuthSSO.certsupport.CtxX509KeyManager");
                            Method smm = cc2.getMethod("setServer", String.class);
                            // getKeyManager is called statically with a null array, and setServer
                            // then gives the gateway host to the first returned manager.
                            kms = (KeyManager[]) kmm.invoke(null, Email.getAppContext(), null);
                            KeyManager km = kms[0];
                            String server = ProxyConfiguration.getHost();
                            smm.invoke(km, server);
                        } catch (Exception e2) {
                            LogHelper.debug("LoopBackProxy", "getKeyManager and setServer methods are not available");
                            throw new IOException(new ClientCertificateException());
                        }
                        if (kms != null) {
                            LogHelper.debug("LoopBackProxy", "kms != null as expected");
                        }
                        try {
                            // The probe opens a socket to the gateway with those key managers.
                            // Only an SSLException whose message equals "Certificate error"
                            // becomes a ClientCertificateException; success, or any other
                            // SSLException, leads to rethrowing the original failure.
                            SecureSocket sock = new SecureSocket(ProxyConfiguration.getHost(), ProxyConfiguration.getPort(), "TLS", kms);
                            LogHelper.debug("LoopBackProxy", "AG client cert detect connection succeeded");
                        } catch (SSLException sslexcp) {
                            if ("Certificate error".equals(sslexcp.getMessage())) {
                                throw new IOException(new ClientCertificateException());
                            }
                        }
                        throw e;
                    }
                }
            }
            else{
                // This is the second SOCKS reply failure. With the optimize flag off it is
                // rethrown. With the flag on, retryable replies are rethrown and all others become
                // a ProxyException "Unhandled SOCKS response".
                if (retrying) {
                    retrying = false;
                    LogHelper.debug("LoopBackProxy", "Ag failed to connect to Exchange server in second attempt");
                    if (!FeatureFlags.isOptimizeStaRefresh()) {
                        throw e;
                    }
                    boolean retry = ((ProxyReplyException) e).isRetryable();
                    if (retry) {
                        throw e;
                    }

                    throw new ProxyException("Unhandled SOCKS response", e, "");
                }
                else {
                    LogHelper.debug("LoopBackProxy", "connectToAG failed in socks handshake  refreshing ticket");
                    // This is the first failure. With the flag on, the STA ticket is refreshed
                    // only for retryable replies, and a reply that is not retryable still gets one
                    // retry without a refresh. With the flag off, the ticket is always refreshed.
                    // A failed refresh rethrows.
                    if (FeatureFlags.isOptimizeStaRefresh()) {
                        boolean retry = ((ProxyReplyException) e).isRetryable();
                        if (retry && !ProxyConfiguration.refreshStaTicket()) {
                            LogHelper.debug("LoopBackProxy", "silent refetch of STA ticket failed");
                            throw e;
                        }
                    }
                    else {
                        if (!ProxyConfiguration.refreshStaTicket()) {
                            LogHelper.debug("LoopBackProxy", "silent refetch of STA ticket failed");
                            throw e;
                        }
                    }

                    retrying = true;
                    // The recursive call runs the whole setup again and replaces socket. retrying
                    // is then cleared, so a later call on this instance starts fresh.
                    connectViaGateway();
                    retrying = false;
                }
            }
        }

        LogHelper.debug("LoopBackProxy", "AG handshake success ");
    }

    /**
     * Relay the traffic
     */
    public void relayTraffic() {

        try {
            // Any exception while creating or starting the relay closes both sockets and is not
            // rethrown, so the caller carries on normally.
            ProxyConnection proxyConnection = new ProxyConnection(clientSocket, socket, FeatureFlags.isLoopbackProxyLargeDataSupport());
            proxyConnection.start(RELAY_EXECUTOR);
        } catch (Exception e) {
            LogHelper.debug("LoopBackProxy", "LoopBackProxy excpetion" + e.getMessage());
            try {
                if (socket != null) {
                    citrix.java.net.Socket.close(socket);
                }
            } catch(Exception e1) {
            }
            try {
                if (clientSocket != null) {
                    citrix.java.net.Socket.close(clientSocket);
                }
            } catch(Exception e1) {
            }
        }
    }


    /**
     * Detects presence of incorrect or missing client certificate.
     *
     * The exception is treated as a client certificate error if it is an SSLException that is an
     * SSLProtocolException, has no cause, or is an SSLHandshakeException caused by an SSLProtocolException.
     */
    private static boolean isClientCertError(final IOException exception) {
        // Example: an SSLHandshakeException caused by an SSLProtocolException counts. One caused
        // by a CertificateException does not, since its cause is set and is not a protocol error.
        return exception instanceof SSLException &&
                (exception instanceof SSLProtocolException ||
                        exception.getCause() == null ||
                        ((exception instanceof SSLHandshakeException) &&
                                exception.getCause() instanceof SSLProtocolException));
    }

    /**
     * Shared by all instances for the gateway hostname check.
     */
    private static final HostnameVerifier HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();
}
