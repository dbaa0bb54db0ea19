/*
 * Apache HttpClient socket factory that opens TLS sockets from one lazily built TLSv1.2
 * SSLContext. The context takes its key managers from ClientCertificateUtil, so a client
 * certificate can be presented, and its trust manager is a CellUtil instance. Both connectSocket
 * and the layered createSocket check the peer certificate against the requested host with a
 * browser-compatible verifier, and close the socket when the check fails. All instances compare
 * equal and share one hash code.
 */
package com.pelvaro.mdx.networking;

import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.commons.io.IOUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * SocketFactory for SSL/TLS Connections using Http Client
 */
public class MitmSslSocketFactory implements SocketFactory, LayeredSocketFactory {

    /** The context. */
    private javax.net.ssl.SSLContext sslContext = null;

    /** Checks the server certificate against the requested host name. */
    private static final X509HostnameVerifier HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();

    /**
     * The socket is closed before the exception is rethrown, so a connection that failed the host
     * check is not left open.
     */
    private static void verifyHostname(SSLSocket sslsock, String host) throws IOException {
        try {
            HOSTNAME_VERIFIER.verify(host, sslsock);
        } catch (IOException e) {
            IOUtils.closeQuietly(sslsock);
            throw e;
        }
    }

    private static SSLContext createSslContext() throws IOException {

        Logging.getPlugin().Debug10("MDX-MITMSSLSockFactory", "Creating new EasySSLContext()");
        SSLContext context = null;
        try {
            // Any failure here or in init, including an unsupported protocol name, is rethrown as
            // an IOException that carries only the original message.
            context = SSLContext.getInstance("TLSv1.2");

            context.init(
                    ClientCertificateUtil.getKeyManagers(null), new TrustManager[] { new CellUtil(null) },
                    null);

        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        return context;
    }

    /**
     * Builds the context on first use and reuses it for every later socket from this instance.
     */
    private javax.net.ssl.SSLContext getSslContext() throws IOException {
        if (this.sslContext == null) {
            this.sslContext = createSslContext();
        }

        return this.sslContext;
    }

    /*
     *
     * (non-Javadoc)
     * @see
     * org.apache.http.conn.scheme.SocketFactory#connectSocket(java.net.Socket,
     * java.lang.String, int, java.net.InetAddress, int,
     * org.apache.http.params.HttpParams)
     */
    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        // Both timeouts come from the HttpParams, and a value of 0 means no limit.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket supplied by the caller is used as given and must already be an SSLSocket for
        // the cast; otherwise a fresh unconnected one is made from the shared context.
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

        // Binding happens only when a local address or a positive port is requested. For example,
        // a null address with port -1 skips binding, while an address with port -1 binds to that
        // address on port 0, letting the system choose.
        if ((localAddress != null) || (localPort > 0)) {

            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }

            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }

        Logging.getPlugin().Debug10("MDX-MITMSSLSockFactory", "New ssl connection to host: " + remoteAddress.toString());
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // Host verification runs only after connect and the read timeout are set; a mismatch
        // closes the socket and throws.
        verifyHostname(sslsock, host);
        return sslsock;

    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        // Equality depends on class alone, so any two instances compare equal even though each
        // holds its own context; hashCode matches by returning the class hash.
        return ((object != null) && object.getClass().equals(MitmSslSocketFactory.class));
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return MitmSslSocketFactory.class.hashCode();
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.
     * net.Socket, java.lang.String, int, boolean)
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        // Layers TLS for host and port over an already connected socket, such as one tunnelled
        // through a proxy; autoClose decides whether closing the TLS socket also closes the
        // underlying one.
        SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        verifyHostname(sslsock, host);
        return sslsock;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.apache.http.conn.scheme.LayeredSocketFactory#isSecure(java.net.Socket
     * )
     */
    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Every socket is reported as secure without being inspected.
        return true;
    }
}
