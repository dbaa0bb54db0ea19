/*
 * Checks that the in-app proxy relays an app's traffic on each of its three routes, started each
 * time through Helper.startMitm with a tunnel configuration built from a bundle. An intranet host
 * goes to a TLS gateway, rewritten to carry the session cookie. A CONNECT request opens a TLS
 * relay to a local TLS server, and any other plain host goes straight to a local server. Each
 * server runs on its own thread, stores the request head it read in an AtomicReference, and
 * answers with a fixed Content-Length body. The client reads the head and then exactly that many
 * bytes.
 */
package com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pelvaro.http.trust.TrustAllManager;
import com.pelvaro.mvpn.helper.BundleTunnelConfiguration;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.crypto.api.CryptoAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The tunnel's in-app proxy, started as the workspace's tunnel bundle starts it, relays a plain
 * HTTP request from an app's socket to a server on this machine and hands the answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppProxyTest {

    @After
    public void stopProxy() {
        // The proxy outlives the test method, so it is stopped after each test and none is left
        // running into the next.
        Helper.stopProxy();
    }

    /**
     * Reads one byte at a time and stops right after the blank line that ends an HTTP head, so no
     * body byte is consumed. For example, "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello"
     * leaves "hello" unread. ISO-8859-1 maps each byte to one char, so string and byte lengths
     * match.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        while (!seen.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int c = in.read();
            // At end of stream the partial head is returned, so a closed connection shows up in an
            // assertion message rather than looping.
            if (c < 0) {
                break;
            }
            seen.write(c);
        }
        return seen.toString("ISO-8859-1");
    }

    /**
     * The tunnel as the workspace's bundle describes it: the gateway at localhost:gatewayPort, one
     * intranet app, split tunnel on. The gateway's certificate is accepted as the tunnel setting
     * says (the proxy keeps the first TLS factory it builds, so every test sets it).
     */
    private static TunnelConfiguration tunnelConfig(int gatewayPort) {
        Bundle bundle = new Bundle();
        bundle.putString("agAddress", "https://localhost:" + gatewayPort);
        bundle.putString("aaacCookie", "NSC_AAAC=session");
        bundle.putString("userAgent", "MVPN-test");
        bundle.putInt("splitTunnelMode", 1);
        bundle.putStringArrayList("intranetAppsList", new ArrayList<>(Collections.singletonList("intranet.example")));
        TunnelConfiguration config = new BundleTunnelConfiguration(bundle);
        config.setTrustAllCerts(true);
        return config;
    }

    /**
     * Sends the whole request in one write, then reads the head and exactly bodyLength bytes of
     * body.
     */
    private static String exchange(int proxyPort, String request, int bodyLength) throws IOException {
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), proxyPort)) {
            // A stuck proxy then fails with a socket timeout after 20 seconds instead of hanging
            // the test.
            client.setSoTimeout(20000);
            client.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().flush();
            InputStream in = client.getInputStream();
            String head = readHead(in);
            byte[] body = new byte[bodyLength];
            int read = 0;
            // read may return fewer bytes than asked, so it loops; on end of stream it stops, and
            // a short answer shows as a truncated string.
            while (read < body.length) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return head + new String(body, 0, read, StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void intranetRequestGoesToTheGatewayRewrittenWithTheSessionCookie() throws Exception {
        // The gateway is a TLS server using tunnelIdentity on an ephemeral loopback port, with a
        // backlog of one since one connection is expected.
        try (ServerSocket gateway = tunnelIdentity().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> request = new AtomicReference<>();
            Thread gatewayThread = new Thread(() -> {
                try (Socket s = gateway.accept()) {
                    request.set(readHead(s.getInputStream()));
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 8\r\n\r\nintranet".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    // Waits for the proxy to send more or close, so the socket is not closed right
                    // after the answer is written.
                    s.getInputStream().read();
                } catch (IOException e) {
                    // compareAndSet records a failure only if no head was read, so a late error
                    // does not overwrite the captured request.
                    request.compareAndSet(null, "gateway failed: " + e);
                }
            });
            gatewayThread.start();

            assertTrue(Helper.startMitm(RuntimeEnvironment.getApplication(), "127.0.0.1", tunnelConfig(gateway.getLocalPort())));
            // The 8 is the Content-Length of the gateway's "intranet" body.
            String answer = exchange(Helper.getProxyPort(),
                    "GET http://intranet.example/wiki?page=1 HTTP/1.1\r\nHost: intranet.example\r\nUser-Agent: app\r\n\r\n", 8);

            assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
            assertTrue(answer, answer.endsWith("intranet"));
            // Bounds the wait for the gateway thread before its captured head is checked.
            gatewayThread.join(5000);
            String seen = request.get();
            // The gateway is asked for the original address under its own base, with the tunnel's session.
            assertTrue(seen, seen.startsWith("GET https://localhost:" + gateway.getLocalPort() + "/http/intranet.example/wiki?page=1 HTTP/1.1\r\n"));
            assertTrue(seen, seen.contains("\r\nCookie: NSC_AAAC=session\r\n"));
            // The Host header names the gateway's host without its port.
            assertTrue(seen, seen.contains("\r\nHost: localhost\r\n"));
        }
    }

    /**
     * Builds the server-side TLS context for both TLS servers, with a key manager from the SDK's
     * tunnel crypto; null trust managers and random source leave the defaults.
     */
    private static SSLContext tunnelIdentity() throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(CryptoAPI.getInstance(RuntimeEnvironment.getApplication(), CryptoAPI.CryptoType.CITRIX_CRYPTO)
                .generateTunnelKeyManager(), null, null);
        return tls;
    }

    @Test
    public void httpsRequestThroughConnectIsOpenedAndRelayedToTheServer() throws Exception {
        try (ServerSocket server = tunnelIdentity().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> request = new AtomicReference<>();
            Thread serverThread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    request.set(readHead(s.getInputStream()));
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 6\r\n\r\nsecret".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    s.getInputStream().read();
                } catch (IOException e) {
                    request.compareAndSet(null, "server failed: " + e);
                }
            });
            serverThread.start();

            assertTrue(Helper.startMitm(RuntimeEnvironment.getApplication(), "127.0.0.1", tunnelConfig(9)));
            String target = "127.0.0.1:" + server.getLocalPort();
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), Helper.getProxyPort())) {
                client.setSoTimeout(20000);
                client.getOutputStream().write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
                String connected = readHead(client.getInputStream());
                // The proxy answers the CONNECT with 200 before any TLS bytes are exchanged.
                assertTrue(connected, connected.startsWith("HTTP/1.1 200 OK"));

                // The app's side of the tunnel speaks TLS with the proxy's own identity.
                SSLContext trustAll = SSLContext.getInstance("TLS");
                trustAll.init(null, TrustAllManager.getTrustManagers(), null);
                // The TLS socket is layered over the already-connected plain socket; with
                // autoClose true, closing it also closes the plain socket.
                try (SSLSocket tls = (SSLSocket) trustAll.getSocketFactory().createSocket(client, "127.0.0.1", server.getLocalPort(), true)) {
                    tls.getOutputStream().write(("GET /secure HTTP/1.1\r\nHost: " + target + "\r\nUser-Agent: app\r\n\r\n")
                            .getBytes(StandardCharsets.ISO_8859_1));
                    tls.getOutputStream().flush();
                    InputStream in = tls.getInputStream();
                    String head = readHead(in);
                    // Reads exactly the 6 bytes of the "secret" body, the same way exchange does.
                    byte[] body = new byte[6];
                    int read = 0;
                    while (read < body.length) {
                        int n = in.read(body, read, body.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    assertTrue(head, head.startsWith("HTTP/1.1 200 OK"));
                    assertEquals("secret", new String(body, 0, read, StandardCharsets.ISO_8859_1));
                }
            }
            serverThread.join(5000);
            // The server can only read this head if the proxy opened its own TLS session to it.
            // The origin-form "GET /secure" shows the app's request was decrypted and sent on.
            assertTrue(request.get(), request.get().startsWith("GET /secure HTTP/1.1\r\n"));
        }
    }

    @Test
    public void plainHttpRequestIsRelayedToTheServerAndBack() throws Exception {
        // A plain ServerSocket with no TLS, as the direct route for a non-intranet host speaks
        // plain HTTP.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> request = new AtomicReference<>();
            Thread serverThread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    request.set(readHead(s.getInputStream()));
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 5\r\n\r\nhello"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    s.getInputStream().read();
                } catch (IOException e) {
                    request.compareAndSet(null, "server failed: " + e);
                }
            });
            serverThread.start();

            // The request's host is no intranet app, so it goes direct, not to the gateway.
            assertTrue(Helper.startMitm(RuntimeEnvironment.getApplication(), "127.0.0.1", tunnelConfig(9)));
            int proxyPort = Helper.getProxyPort();
            // A positive port shows that startMitm bound the proxy's listening socket.
            assertTrue(proxyPort > 0);

            String target = "127.0.0.1:" + server.getLocalPort();
            String answer = exchange(proxyPort, "GET http://" + target + "/hello?x=1 HTTP/1.1\r\nHost: " + target
                    + "\r\nUser-Agent: app\r\n\r\n", 5);

            assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
            // Checks that exactly the 5-byte body "hello" follows the blank line ending the head.
            assertTrue(answer, answer.endsWith("\r\n\r\nhello"));
            serverThread.join(5000);
            // The direct route sends the request on with an origin-relative URI.
            assertTrue(request.get(), request.get().startsWith("GET /hello?x=1 HTTP/1.1\r\n"));
        }
    }
}
