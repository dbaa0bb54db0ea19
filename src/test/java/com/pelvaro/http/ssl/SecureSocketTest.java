/*
 * Builds a self-signed RSA certificate for CN=localhost with Bouncy Castle, puts it in an
 * in-memory PKCS12 store and uses it for a server SSLContext. A TLS echo server on loopback sends
 * back each line in upper case. SecureSocket connects with trust-all on, because no trust store
 * knows the self-signed issuer. Two lines are written and each reply is read before the next
 * write, so several records cross one session in both directions.
 */
package com.pelvaro.http.ssl;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/** SecureSocket carries data both ways over TLS through its SSLEngine, to a TLS server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SecureSocketTest {

    @Test
    public void dataGoesBothWaysOverTls() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        long now = System.currentTimeMillis();
        // Issuer and subject are the same name, so the certificate is self-signed; it is valid
        // from one minute ago to 86400000 ms (one day) ahead, so small clock differences cannot
        // make it not yet valid.
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(now - 60000), new Date(now + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null sets up an empty store; a KeyStore must be loaded before entries can
        // be set.
        store.load(null, null);
        store.setKeyEntry("server", pair.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "pw".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and random mean the defaults, and the
        // server asks for no client certificate.
        serverContext.init(kmf.getKeyManagers(), null, null);

        try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread echo = new Thread(() -> {
                try (SSLSocket s = (SSLSocket) server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    OutputStream out = s.getOutputStream();
                    String line;
                    // readLine returns null once the client closes, which ends the loop; errors
                    // during that close fall into the catch below.
                    while ((line = in.readLine()) != null) {
                        out.write((line.toUpperCase(Locale.ROOT) + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (Exception e) {
                    // the client's close ends the exchange
                }
            });
            echo.start();

            // Set before the socket is built; the server's certificate chains to no known
            // authority.
            SecureSocket.setTrustAll(true);
            SecureSocket socket = new SecureSocket("127.0.0.1", server.getLocalPort(), "TLS");
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            socket.getOutputStream().write("ping\n".getBytes(StandardCharsets.UTF_8));
            // readLine waits until the server's upper-cased reply arrives, so writes and replies
            // stay in step.
            assertEquals("PING", in.readLine());
            socket.getOutputStream().write("second line\n".getBytes(StandardCharsets.UTF_8));
            assertEquals("SECOND LINE", in.readLine());
            // Closing the client ends the echo loop; the join has a timeout so a stuck thread
            // cannot hang the test.
            socket.close();
            echo.join(5000);
        }
    }
}
