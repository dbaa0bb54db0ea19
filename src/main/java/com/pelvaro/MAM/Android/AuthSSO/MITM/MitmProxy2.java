/*
 * Sets up a local proxy listening on an ephemeral loopback port and builds the servers that handle
 * its connections. Socket factories and request factories are kept in maps keyed by mode name,
 * "direct" and "AG", and wrapped in ConnectionFactory instances. The direct flag chooses which of
 * two setups is used, and legacyMode chooses whether a MitmProxy or a MitmSocketHandler is built
 * next to the MitmHttpServer. run() then accepts connections in an endless loop and hands each,
 * with both servers, to a ProxyTask on a shared pool.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.HttpHostSocketFactory;
import com.pelvaro.sdk.ssl.androidnative.CitrixJSSEProvider;
import com.pelvaro.sdk.ssl.androidnative.CitrixSSLSocketFactory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class MitmProxy2 implements Runnable {
    private static boolean useTlsContext;
    static final ExecutorService executor = ConnectionExecutor.newExecutor(40);
    /**
     * Process-wide; MitmHttpServer raises it when an SSL failure in "AG" mode is left unhandled.
     */
    public static boolean networkBlocked = false;
    static MdxLogger logger = MdxLogger.getInstance();
    public String proxyName = null;
    MitmSocketHandler socketHandler;
    private ServerSocket serverSocket = null;
    private boolean directMode;
    private boolean legacyMode;
    private MitmProxy sessionManager;
    private MitmHttpServer httpServer;
    /**
     * Used only when building the TLSv1.2 context for the direct setup.
     */
    TrustManager[] trustManagers = MitmConstants.createTrustManagers();

    public MitmProxy2(Context context, String proxyName, ArrayList<String> excludedUrlList, boolean legacyMode, SecureBrowseArgs secureBrowseArgs) {
        this.directMode = secureBrowseArgs.modeSwitching;
        this.legacyMode = legacyMode;
        // FIPS mode needs the native library loaded first; failure throws before any socket is
        // bound.
        if (secureBrowseArgs.fipsMode && !loadFipsLibrary()) {
            throw new RuntimeException("Failed to enable FIPS mode, failed to load libfullsslsdk.so", new Throwable());
        }
        if (secureBrowseArgs.fipsMode) {
            logger.debug("MDX-MITM-HttpProxy", "Successfully loaded libfullsslsdk.so");
        }
        try {
            // Port 0 lets the system choose a free port, bound to loopback only with a backlog of
            // 200. If binding fails the constructor returns with no servers, so getLocalPort gives
            // -1 and isClosed gives true.
            this.serverSocket = new ServerSocket(0, 200, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            return;
        }
        Map hashMap = new HashMap();
        this.proxyName = proxyName;
        // Direct setup: hashMap2 feeds the proxy and hashMap3 the HTTP server. They differ only
        // for "direct", where the proxy connects with TLS and the HTTP server with plain sockets;
        // both use the gateway-wrapped client-certificate factory for "AG".
        if (secureBrowseArgs.direct) {
            Map hashMap2 = new HashMap();
            Map hashMap3 = new HashMap();
            if (useTlsContext) {
                try {
                    SSLContext instance = SSLContext.getInstance("TLSv1.2");
                    instance.init(null, this.trustManagers, null);
                    hashMap2.put("direct", instance.getSocketFactory());
                } catch (Exception e2) {
                    logger.error("MDX-MITM-HttpProxy", "Exception caught!", e2);
                }
            } else {
                hashMap2.put("direct", ClientCertSocketFactory.getSocketFactory(context));
            }
            hashMap2.put("AG", new HttpHostSocketFactory(ClientCertSocketFactory.getSocketFactory(context)));
            hashMap.put("direct", new PassThruRequestFactory());
            // Inside this branch direct is true, so the flag passed reduces to modeSwitching.
            hashMap.put("AG", AGRequestFactory.create(!secureBrowseArgs.direct || secureBrowseArgs.modeSwitching, excludedUrlList));
            ConnectionFactory connectionFactory = new ConnectionFactory(secureBrowseArgs.splitTunnel, hashMap2, hashMap, context);
            // The provider is removed while the servers are built and put back at top priority
            // afterwards only in FIPS mode.
            Security.removeProvider("CitrixJSSE");
            if (legacyMode) {
                this.sessionManager = new MitmProxy(context, "direct", this.directMode, connectionFactory);
            } else {
                this.socketHandler = new MitmSocketHandler(context, "direct", this.directMode, connectionFactory);
            }
            hashMap3.put("direct", SocketFactory.getDefault());
            hashMap3.put("AG", new HttpHostSocketFactory(ClientCertSocketFactory.getSocketFactory(context)));
            ConnectionFactory connectionFactory2 = new ConnectionFactory(secureBrowseArgs.splitTunnel, hashMap3, hashMap, context);
            this.httpServer = new MitmHttpServer(context, "direct", this.directMode, connectionFactory2);
            if (secureBrowseArgs.fipsMode) {
                Security.insertProviderAt(new CitrixJSSEProvider(), 1);
                return;
            }
            return;
        }
        boolean addPkopUserAgent;
        if (secureBrowseArgs.fipsMode) {
            Security.insertProviderAt(new CitrixJSSEProvider(), 1);
            CitrixSSLSocketFactory.setupSSLSDK(0);
            // FIPS is switched on only when the SDK currently reports mode 0 and the set call
            // succeeds; only then is the trace written.
            if (CitrixSSLSocketFactory.getFIPSMode() == 0 && CitrixSSLSocketFactory.setFIPSMode(1)) {
                logger.trace("MDX-MITM-HttpProxy", "Setting up FIPS mode, fipsMode = " + secureBrowseArgs.fipsMode);
            }
            CitrixSSLSocketFactory.enableDebug(false);
        }
        Map hashMap2 = new HashMap();
        Map hashMap3 = new HashMap();
        // Gateway setup swaps the roles: hashMap2, with plain sockets for "direct", feeds the HTTP
        // server, and hashMap3, with the client-certificate factory, feeds the proxy.
        hashMap2.put("direct", SocketFactory.getDefault());
        hashMap2.put("AG", new HttpHostSocketFactory(ClientCertSocketFactory.getSocketFactory(context)));
        hashMap3.put("direct", ClientCertSocketFactory.getSocketFactory(context));
        hashMap3.put("AG", new HttpHostSocketFactory(ClientCertSocketFactory.getSocketFactory(context)));
        hashMap.put("direct", new PassThruRequestFactory());
        // The direct branch above always returns, so here direct is false and addPkopUserAgent
        // ends up true.
        if (secureBrowseArgs.direct && !secureBrowseArgs.modeSwitching) {
            addPkopUserAgent = false;
        } else {
            addPkopUserAgent = true;
        }
        hashMap.put("AG", AGRequestFactory.create(addPkopUserAgent, excludedUrlList));
        ConnectionFactory connectionFactory3 = new ConnectionFactory(secureBrowseArgs.splitTunnel, hashMap3, hashMap, context);
        // Removes the provider inserted above for FIPS mode; this branch does not insert it again.
        Security.removeProvider("CitrixJSSE");
        if (legacyMode) {
            this.sessionManager = new MitmProxy(context, "AG", this.directMode, connectionFactory3);
        } else {
            this.socketHandler = new MitmSocketHandler(context, "AG", this.directMode, connectionFactory3);
        }
        ConnectionFactory connectionFactory4 = new ConnectionFactory(secureBrowseArgs.splitTunnel, hashMap2, hashMap, context);
        this.httpServer = new MitmHttpServer(context, "AG", this.directMode, connectionFactory4);
    }

    private boolean loadFipsLibrary() {
        try {
            System.loadLibrary("fullsslsdk");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public String getProxyName() {
        return this.proxyName;
    }

    public int getStatus() {
        // The socket handler's port, or -1 in legacy mode or when setup stopped early.
        return this.socketHandler != null ? this.socketHandler.getLocalPort() : -1;
    }

    public int getLocalPort() {
        if (this.serverSocket == null) {
            return -1;
        }
        return this.serverSocket.getLocalPort();
    }

    public boolean isClosed() {
        // Counts as closed when no server socket was ever bound.
        return this.serverSocket != null ? this.serverSocket.isClosed() : true;
    }

    public void run() {
        if (!this.legacyMode) {
            // Outside legacy mode ProxyStarter runs on its own thread before accepting begins.
            new Thread(new ProxyStarter(this)).start();
        }
        while (true) {
            try {
                Socket accept = this.serverSocket.accept();
                // Each task gets both servers; sessionManager is null outside legacy mode. An
                // accept failure is logged and the loop goes on.
                executor.submit(new ProxyTask(accept, this.sessionManager, this.httpServer));
            } catch (Exception e) {
                logger.error("MDX-MITM-HttpProxy", e.getLocalizedMessage(), e);
            }
        }
    }
}
