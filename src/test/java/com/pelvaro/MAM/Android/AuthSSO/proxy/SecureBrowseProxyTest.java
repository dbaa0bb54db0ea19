/*
 * Each test starts a one-connection server on the loopback address in a background thread and
 * starts the proxy through Helper with a token and SecureBrowseArgs. It then writes an
 * absolute-form GET through a client socket to the proxy's port and reads back the response head.
 * The server thread saves the request head it received in an AtomicReference, answers with a fixed
 * 200 response, and waits on one more read. After joining that thread, the test checks what
 * reached the server: an origin-form request line with the token taken out, or a query with a bare
 * percent sign that still gets an answer.
 */
package com.pelvaro.MAM.Android.AuthSSO.proxy;

import static org.junit.Assert.assertTrue;

import com.pelvaro.MAM.Android.AuthSSO.MITM.SecureBrowseArgs;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelPolicy;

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
import java.util.concurrent.atomic.AtomicReference;

/**
 * The managed layer's secure browse proxy, started as its MITM worker starts it, serves a plain
 * request that carries its agent token, from an app's socket to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureBrowseProxyTest {

    /**
     * Reads one byte at a time until the text so far ends with the blank line that closes an HTTP
     * head, or until the stream ends. Reading byte by byte consumes nothing past the head.
     * ISO-8859-1 maps each byte to exactly one char, so the returned text matches the bytes on the
     * wire.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        while (!seen.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            seen.write(c);
        }
        return seen.toString("ISO-8859-1");
    }

    @Test
    public void requestWithTheAgentTokenIsRelayedToTheServer() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 1 is enough for the single
        // connection the proxy makes. Try-with-resources closes the socket even when an assertion
        // fails.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> request = new AtomicReference<>();
            Thread serverThread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    request.set(readHead(s.getInputStream()));
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    // Blocks until the proxy sends more or closes, so the server side does not
                    // close the connection right after its reply.
                    s.getInputStream().read();
                } catch (IOException e) {
                    // compareAndSet records the error only if no head was saved, so an assertion
                    // message then shows why the server failed.
                    request.compareAndSet(null, "server failed: " + e);
                }
            });
            serverThread.start();

            SecureBrowseArgs args = new SecureBrowseArgs();
            args.url = "https://localhost:9/";
            args.cookie = "NSC_AAAC=session";
            args.direct = true;
            args.splitTunnel = new SplitTunnelPolicy(args);
            // initialize must report success before a port exists; the token passed here is the
            // one the request's User-Agent carries below.
            assertTrue(Helper.initialize(RuntimeEnvironment.getApplication(), "agent-token", args, true));
            int proxyPort = Helper.getProxyPort();
            assertTrue(proxyPort > 0);

            // A numeric host and the server's own port make the proxy relay to this test server.
            String target = "127.0.0.1:" + server.getLocalPort();
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), proxyPort)) {
                // A 20 s read timeout makes a stalled proxy fail the test instead of hanging it.
                client.setSoTimeout(20000);
                // Absolute-form request line, as a client sends to a proxy, with the token at the
                // end of the User-Agent.
                client.getOutputStream().write(("GET http://" + target + "/page HTTP/1.1\r\nHost: " + target
                        + "\r\nUser-Agent: app agent-token\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
                String head = readHead(client.getInputStream());
                assertTrue(head, head.startsWith("HTTP/1.1 200 OK"));
            }
            // Waits up to 5 s for the server thread to save the head it received.
            serverThread.join(5000);
            // The app's agent token is taken out before the request goes on.
            assertTrue(request.get(), request.get().startsWith("GET /page HTTP/1.1\r\n"));
            assertTrue(request.get(), !request.get().contains("agent-token"));
        }
    }

    @Test
    public void requestWithAPercentSignInItsQueryIsAnswered() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> request = new AtomicReference<>();
            Thread serverThread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    request.set(readHead(s.getInputStream()));
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nfound".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    s.getInputStream().read();
                } catch (IOException e) {
                    request.compareAndSet(null, "server failed: " + e);
                }
            });
            serverThread.start();

            SecureBrowseArgs args = new SecureBrowseArgs();
            args.url = "https://localhost:9/";
            args.cookie = "NSC_AAAC=other";
            args.direct = true;
            args.splitTunnel = new SplitTunnelPolicy(args);
            // A different token than the first test; the User-Agent below carries this one, so the
            // proxy serves the request.
            assertTrue(Helper.initialize(RuntimeEnvironment.getApplication(), "sb-proxy-id", args, true));

            // A search for a discount as a user types it: the query holds a bare percent sign.
            String target = "127.0.0.1:" + server.getLocalPort();
            try (Socket client = new Socket(InetAddress.getLoopbackAddress(), Helper.getProxyPort())) {
                client.setSoTimeout(20000);
                // The query ends in a bare "100%", which is not a valid percent escape.
                client.getOutputStream().write(("GET http://" + target + "/offers?discount=100% HTTP/1.1\r\nHost: " + target
                        + "\r\nUser-Agent: shop sb-proxy-id\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
                String head = readHead(client.getInputStream());
                assertTrue(head, head.startsWith("HTTP/1.1 200 OK"));
            }
            serverThread.join(5000);
            // The check matches only through "100", so it holds whether the percent sign arrives
            // as sent or re-encoded.
            assertTrue(request.get(), request.get().contains("/offers?discount=100"));
        }
    }
}
