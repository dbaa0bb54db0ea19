/*
 * Runs the ticket transport against a one-shot socket server on the loopback address. serveOnce
 * records the raw request on its own thread and answers with fixed bytes. Each test builds a
 * request through AccountSetupFragment.createRequest, executes it, joins the server thread and
 * then checks ResponseHandler2. One test checks the request line, a header and the body that were
 * sent, and that a chunked reply is joined into one body; the other expects an IOException when
 * the body ends before its Content-Length.
 */
package com.pelvaro.http.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvaro.emailcommon.http.ResponseHandler2;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The ticket transport sends a request to a server on this machine and hands the response to ResponseHandler2. */
@RunWith(RobolectricTestRunner.class)
public class HttpTransactionTest {

    /** Serves one connection: keeps the request's head and body, answers with the given bytes. */
    private static Thread serveOnce(ServerSocket server, String response, AtomicReference<String> request) {
        // Runs on its own thread so the test thread can execute the request while this one accepts
        // it.
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                ByteArrayOutputStream seen = new ByteArrayOutputStream();
                // Reads one byte at a time until the blank line after the head, so no body bytes
                // are consumed with the head; ISO-8859-1 maps each byte to one char.
                while (!seen.toString("ISO-8859-1").contains("\r\n\r\n")) {
                    seen.write(in.read());
                }
                String head = seen.toString("ISO-8859-1");
                // The regex keeps only the digits after the header name, so "Content-Length: 7"
                // gives 7. With no such header the body length is 0, as for a GET.
                int length = head.contains("Content-Length: ") ? Integer.parseInt(head.replaceAll("(?s).*Content-Length: (\\d+).*", "$1")) : 0;
                byte[] body = new byte[length];
                int read = 0;
                // in.read may return fewer bytes than asked for, so it loops until the full length
                // is in.
                while (read < length) {
                    read += in.read(body, read, length - read);
                }
                request.set(head + new String(body, StandardCharsets.UTF_8));
                OutputStream out = s.getOutputStream();
                // The reply is written as given, and the socket closes when the try block ends,
                // which cuts off any body shorter than it declared.
                out.write(response.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                // A failure is stored in place of the request, so the test's assertion messages
                // show it.
                request.set("server failed: " + e);
            }
        });
        t.start();
        return t;
    }

    @Test
    public void postReachesTheServerAndTheChunkedResponseIsCollected() throws Exception {
        // Port 0 picks a free port, the backlog of 1 allows the single connection, and only the
        // loopback address is bound.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            AtomicReference<String> request = new AtomicReference<>();
            // Chunk sizes are hex: 5 bytes of "Hello" plus 7 bytes of ", world", then the chunk of
            // size 0 ends the body, which gives "Hello, world".
            Thread t = serveOnce(server, "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nTransfer-Encoding: chunked\r\n\r\n"
                    + "5\r\nHello\r\n7\r\n, world\r\n0\r\n\r\n", request);
            AccountSetupFragment transport = new AccountSetupFragment(RuntimeEnvironment.getApplication(), 2);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("MS-ASProtocolVersion", "14.1");
            ResponseHandler2 handler = new ResponseHandler2(true, "Sync");
            byte[] body = "<Sync/>".getBytes(StandardCharsets.UTF_8);
            transport.createRequest("127.0.0.1", new AccountConfigurator("http://127.0.0.1:" + server.getLocalPort() + "/Microsoft-Server-ActiveSync?Cmd=Sync"),
                    "POST", headers, handler, new ByteArrayInputStream(body), body.length, 5000).execute();
            // Waits up to five seconds for the server thread, so request is set before it is read.
            t.join(5000);

            // Errors the handler recorded during execute are raised here, before the asserts.
            handler.throwIfError();
            assertTrue(request.get(), request.get().startsWith("POST /Microsoft-Server-ActiveSync?Cmd=Sync HTTP/1.1\r\n"));
            assertTrue(request.get().contains("MS-ASProtocolVersion: 14.1\r\n"));
            // The body follows the blank line directly, so the client sent exactly the 7 bytes it
            // was given as the length.
            assertTrue(request.get().endsWith("\r\n\r\n<Sync/>"));
            assertEquals(200, handler.getStatusCode());
            // Looked up in lower case, although the server sent Content-Type.
            assertEquals("text/plain", handler.getResponseHeaders().getHeader("content-type"));
            assertEquals("Hello, world", IOUtils.toString(handler.getBodyStream(), StandardCharsets.UTF_8));
        }
    }

    @Test(expected = IOException.class)
    public void bodyCutShortOfItsLengthIsAnError() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // Content-Length says 100, but only 5 bytes follow before the socket closes, leaving
            // 95 missing.
            Thread t = serveOnce(server, "HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nshort", new AtomicReference<>());
            ResponseHandler2 handler = new ResponseHandler2(false, null);
            new AccountSetupFragment(RuntimeEnvironment.getApplication(), 1).createRequest("127.0.0.1",
                    new AccountConfigurator("http://127.0.0.1:" + server.getLocalPort() + "/"), "GET", new HashMap<>(), handler, null, 0, 5000)
                    .execute();
            t.join(5000);
            // The test passes only if an IOException comes out of execute or out of this call.
            handler.throwIfError();
        }
    }
}
