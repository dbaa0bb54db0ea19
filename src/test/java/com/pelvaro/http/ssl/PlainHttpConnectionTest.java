/*
 * Runs a one-shot HTTP server on a loopback socket in a background thread, then opens a
 * PlainHttpConnection for a transaction from AccountSetupFragment.createRequest and drives a raw
 * GET through the returned DefaultHttpClientConnection. The server thread reads the request head
 * byte by byte up to the blank line, stores it in a shared AtomicReference and answers with a
 * fixed 200 response. The test checks the listener's onRequest count, the status, the body and the
 * request line. closeConnection2 has to leave the connection closed before the server thread is
 * joined.
 */
package com.pelvaro.http.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.http.SslCertificate;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.util.EntityUtils;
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
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okio.Buffer;

/** A plain HTTP connection of the transport, opened for one of its requests, carries an exchange with a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PlainHttpConnectionTest {

    @Test
    public void requestGoesOutAndTheResponseComesBackOverThePlainConnection() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getLocalPort; a backlog
        // of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> seen = new AtomicReference<>();
            Thread serverThread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    // The head ends at the first CRLF CRLF; ISO-8859-1 maps each byte to one char,
                    // so the text matches the bytes exactly.
                    while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        head.write(in.read());
                    }
                    seen.set(head.toString("ISO-8859-1"));
                    OutputStream out = s.getOutputStream();
                    // Content-Length 4 matches the four bytes of "pong", so receiveResponseEntity
                    // gets a body of known length.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\npong".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    // Blocks until the client sends more or closes, so the server keeps its end
                    // open while the test reads the response.
                    in.read();
                } catch (IOException e) {
                    // compareAndSet records a failure only if no request head was stored yet, so a
                    // late error does not overwrite it.
                    seen.compareAndSet(null, "server failed: " + e);
                }
            });
            serverThread.start();

            // A one-element array lets the anonymous listener change a count that the enclosing
            // method still reads.
            int[] requestsAnnounced = {0};
            ConnectionListener listener = new ConnectionListener() {
                @Override public void onError(int code, String msg, Exception exception) { }
                @Override public void onCertificate(SslCertificate certificate) { }
                @Override public void onRequest(Buffer body) { requestsAnnounced[0]++; }
                @Override public void onResponse(ResponseHeaders headers) { }
                @Override public void onData(byte[] data, int length) { }
                @Override public boolean isReady() { return true; }
                @Override public void onProgress(int major, int minor, int code, String reason) { }
                @Override public String getHeader(String key) { return null; }
                @Override public void onClose() { }
            };
            String address = "http://127.0.0.1:" + server.getLocalPort() + "/ping";
            HttpTransaction request = new AccountSetupFragment(RuntimeEnvironment.getApplication(), 1)
                    .createRequest("127.0.0.1", new AccountConfigurator(address), "GET", new HashMap<>(), listener, null, 5000);
            PlainHttpConnection plain = new PlainHttpConnection(RuntimeEnvironment.getApplication(),
                    new HttpHost("127.0.0.1", server.getLocalPort()), new HttpConfig());

            // Only the connection comes from the transport; the test writes the request and reads
            // the response itself below.
            DefaultHttpClientConnection connection = plain.openConnection(request);
            BasicHttpRequest get = new BasicHttpRequest("GET", "/ping");
            // HTTP/1.1 requires a Host header on every request.
            get.addHeader("Host", "127.0.0.1");
            connection.sendRequestHeader(get);
            connection.flush();
            HttpResponse response = connection.receiveResponseHeader();
            connection.receiveResponseEntity(response);

            assertEquals(1, requestsAnnounced[0]);
            assertEquals(200, response.getStatusLine().getStatusCode());
            assertEquals("pong", EntityUtils.toString(response.getEntity()));
            // The recorded head is the failure message, so a failing run shows what the server
            // saw, including any "server failed" text.
            assertTrue(seen.get(), seen.get().startsWith("GET /ping HTTP/1.1\r\n"));

            plain.closeConnection2();
            assertFalse(connection.isOpen());
            // The timeout keeps a stuck server thread from hanging the test.
            serverThread.join(5000);
        }
    }
}
