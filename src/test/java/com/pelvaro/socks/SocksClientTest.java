/*
 * Runs SocksClient against a gateway thread on a loopback ServerSocket that speaks the server side
 * of SOCKS5. The thread takes the greeting, picks no authentication and reads a domain-name
 * CONNECT, recording what the client sent as name|port. It then either fails the request with a
 * reply code, or succeeds and answers one newline-ended request with an HTTP response before
 * closing. Each test opens its own socket to that port, hands it to connect with the target
 * HostPort, and joins the thread afterwards.
 */
package com.pelvaro.socks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tunnel's SOCKS5 handshake with the gateway, against a gateway stand-in on 127.0.0.1 that
 * answers the handshake and then carries the bytes of one request and its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SocksClientTest {

    /** Answers the greeting, reads the connect request, answers with replyCode, then echoes one line back. */
    private static Thread gateway(ServerSocket server, int replyCode, AtomicReference<String> token) {
        // The thread serves exactly one accepted connection, and closing it at the end of the try
        // is what gives the client its end of stream.
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                // Exactly four greeting bytes are read and not checked, so the client's greeting
                // must be that long or the later reads fall out of step.
                byte[] greeting = new byte[4];
                in.readFully(greeting);
                // Version 5 and method 0 select no authentication, so the client goes straight to
                // its request.
                out.write(new byte[] {5, 0});
                // These are the version, command, reserved byte, address type and the name's
                // length byte; the address type is not checked, so the client is expected to send
                // a domain name.
                byte[] head = new byte[5];
                in.readFully(head);
                // The length byte is read unsigned, so names of 128 to 255 bytes still size the
                // array correctly.
                byte[] forward = new byte[head[4] & 0xff];
                in.readFully(forward);
                byte[] port = new byte[2];
                in.readFully(port);
                // The port bytes are big-endian: for 443 the client sends 0x01 0xBB, giving (1 <<
                // 8) | 187 = 443, so the first test's token is
                // STA-TICKET#mail.internal.example:443|443.
                token.set(new String(forward, StandardCharsets.US_ASCII) + "|" + (((port[0] & 0xff) << 8) | (port[1] & 0xff)));
                if (replyCode != 0) {
                    // A failure reply carries only the version, the code and the reserved byte,
                    // with no bound address, so the client has to raise its exception from the
                    // code alone; returning closes the socket.
                    out.write(new byte[] {5, (byte) replyCode, 0});
                    out.flush();
                    return;
                }
                out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 80});
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                int b;
                // Reads up to the newline or the end of stream; for GET /owa followed by a newline
                // this collects GET /owa, and the trim drops any carriage return.
                while ((b = in.read()) != -1 && b != '\n') {
                    request.write(b);
                }
                out.write(("HTTP/1.0 200 OK\r\n\r\nyou asked: " + request.toString("US-ASCII").trim()).getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (Exception ignored) {
                // the test's assertions report what went wrong
            }
        });
        t.start();
        return t;
    }

    @Test
    public void requestGoesThroughTheGatewayAfterTheHandshake() throws Exception {
        // Port 0 takes any free port, a backlog of 1 is enough for the single client, and binding
        // to loopback keeps the test on this machine; the try closes the listener.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<String> token = new AtomicReference<>();
            Thread gw = gateway(server, 0, token);
            SocksClient client = new SocksClient(new HostPort("127.0.0.1", server.getLocalPort()), "STA-TICKET");
            // connect works on a socket already open to the gateway and returns the socket to use
            // for the tunnelled bytes.
            Socket socket = client.connect(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()),
                    new HostPort("mail.internal.example", 443));
            socket.getOutputStream().write("GET /owa\n".getBytes(StandardCharsets.US_ASCII));
            InputStream in = socket.getInputStream();
            // readAllBytes returns only after the gateway closes its side, which it does after
            // writing the answer.
            String answer = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            socket.close();
            // The join is bounded so a stuck gateway thread cannot hang the run; the token is read
            // after it.
            gw.join(5000);

            assertEquals("STA-TICKET#mail.internal.example:443|443", token.get());
            assertTrue(answer, answer.startsWith("HTTP/1.0 200 OK") && answer.endsWith("you asked: GET /owa"));
        }
    }

    @Test
    public void refusedConnectGivesTheGatewaysReplyCode() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Reply code 5 is what SOCKS5 defines as connection refused; no token is checked in
            // this test.
            Thread gw = gateway(server, 5, new AtomicReference<>());
            SocksClient client = new SocksClient(new HostPort("127.0.0.1", server.getLocalPort()), "STA-TICKET");
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                client.connect(socket, new HostPort("mail.internal.example", 443));
                fail("a refused connect must throw");
            } catch (ProxyReplyException e) {
                // The message must be exactly the text describeReply gives for the gateway's code,
                // and this code must not be marked retryable.
                assertEquals(ProxyReplyException.describeReply(5), e.getMessage());
                assertFalse(e.isRetryable());
            }
            gw.join(5000);
        }
    }
}
