/*
 * Checks that the app's account setup presents the client certificate it gets from the agent's
 * content provider when it opens a TLS connection. The test builds a PKCS12 file, stores it in a
 * static field and registers AgentProvider, which returns that file as a marshalled Bundle. It
 * then starts a loopback TLS server that demands a client certificate and keeps the chain it
 * receives. Last, it drives the setup screens from the launcher to the Exchange form and submits
 * the server's address. The order matters: the file and the provider must exist before the submit
 * triggers the connection.
 */
package com.pelvaro.mdx.networking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.pelvaro.email.activity.Launcher;
import com.pelvaro.email.activity.SelectEnvActivity;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.email.activity.setup.AccountSetupExchange;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.common.MDXDiscovery;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The client certificate the managed account holds (handed to the app by the agent app's
 * provider, as ClientCert fetches it) is offered on the app's TLS connections: the account setup
 * screen's check, pointed at a local TLS server that asks for a client certificate, presents it.
 * The app starts as the manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientCertTest {

    /**
     * Static because Robolectric creates the AgentProvider instance itself; the test must assign
     * it before the setup check queries the provider, or the blob handed out is null.
     */
    static byte[] pfx;
    /**
     * Used both as the PKCS12 password and as the CertPassword in the returned Bundle, so the app
     * can open the file with the password it is given.
     */
    static final char[] PFX_PASSWORD = "orchid-77".toCharArray();

    /** The agent app's provider (Secure Hub), answering getAppCert with the account's certificate. */
    public static class AgentProvider extends ContentProvider {
        /**
         * Answers only URIs whose last segment is getAppCert, with a one-row, one-column cursor
         * whose single value is the marshalled Bundle; any other path yields null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!"getAppCert".equals(uri.getLastPathSegment())) {
                return null;
            }
            Bundle cert = new Bundle();
            cert.putString("CertType", "Blob");
            cert.putString("CertID", "device-cert-2031");
            cert.putCharArray("CertPassword", PFX_PASSWORD);
            cert.putByteArray("CertBlob", pfx);
            // The Bundle is written into a Parcel and stored as its raw bytes; the reader has to
            // unmarshall those bytes and read the Bundle back in the same way.
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(cert);
            MatrixCursor cursor = new MatrixCursor(new String[] {"cert"});
            cursor.addRow(new Object[] {parcel.marshall()});
            // marshall returns a byte array, so the Parcel can be recycled before the cursor is
            // returned.
            parcel.recycle();
            return cursor;
        }

        /**
         * Only query is used; the other operations return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void theSetupChecksTlsConnectionPresentsTheAccountsClientCertificate() throws Exception {
        KeyPair keys = rsa();
        X509Certificate held = selfSigned("CN=Mara Quist device", keys);
        // load(null, null) creates an empty keystore, which setKeyEntry requires first.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("mara-device", keys.getPrivate(), PFX_PASSWORD, new Certificate[] {held});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, PFX_PASSWORD);
        // Filled here, before any screen is built, so the provider's first answer already carries
        // the certificate.
        pfx = out.toByteArray();

        // the agent app is installed on the device, with its provider
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = MDXDiscovery.AUTHORITY;
        info.packageName = "com.pelvaro.mdx.agent";
        info.name = AgentProvider.class.getName();
        // Registers the provider with the package manager under the agent's package so that
        // lookups of the authority find it, while the next line creates the instance that answers
        // queries.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(AgentProvider.class).create(info);

        // a local TLS server that asks for a client certificate and keeps what it receives
        AtomicReference<Certificate[]> received = new AtomicReference<>();
        SSLServerSocket server = (SSLServerSocket) serverContext().getServerSocketFactory()
                .createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // The handshake fails unless the client sends a certificate, so a received chain proves
        // the app offered one.
        server.setNeedClientAuth(true);
        // The loop keeps accepting after failed handshakes, whose exceptions are ignored while the
        // server is open, and it ends when a chain is stored or when the closed socket makes
        // accept throw.
        Thread accept = new Thread(() -> {
            while (received.get() == null) {
                try (SSLSocket socket = (SSLSocket) server.accept()) {
                    socket.startHandshake();
                    received.set(socket.getSession().getPeerCertificates());
                } catch (Exception e) {
                    if (server.isClosed()) {
                        return;
                    }
                }
            }
        });
        accept.start();

        // a new user's setup through the screens, with the local server's address typed in
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Activity env = Robolectric.buildActivity(SelectEnvActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        env.findViewById(R.id.xmbtn).performClick();
        Activity welcome = Robolectric.buildActivity(Welcome.class, shadowOf(env).getNextStartedActivity()).setup().get();
        Activity initiate = Robolectric.buildActivity(AccountSetupInitiate.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        Intent next = null;
        // The next screen starts asynchronously: this waits at most 250 rounds of about 20 ms,
        // roughly five seconds, running the main looper each time.
        for (int i = 0; i < 250 && next == null; i++) {
            idle();
            next = shadowOf(initiate).getNextStartedActivity();
        }
        AccountSetupExchange setup = Robolectric.buildActivity(AccountSetupExchange.class, next).setup().get();
        ((EditText) setup.findViewById(R.id.account_email)).setText("mara.quist@example.test");
        ((EditText) setup.findViewById(R.id.account_username)).setText("mara.quist@example.test");
        ((EditText) setup.findViewById(R.id.account_password)).setText("tulip-42");
        ((EditText) setup.findViewById(R.id.account_server)).setText("127.0.0.1:" + server.getLocalPort());
        // Submits the form, which starts the setup check against the local server.
        setup.findViewById(R.id.right_button).performClick();
        // At most 1500 rounds of about 20 ms, roughly 30 seconds, for the background check to
        // reach the server.
        for (int i = 0; i < 1500 && received.get() == null; i++) {
            idle();
        }
        // Closing the socket makes the accept thread's blocked accept throw, and the thread then
        // returns.
        server.close();

        assertNotNull("the server received no client certificate", received.get());
        // The first element of the peer chain is the client's own certificate, compared by its DER
        // encoding with the one placed in the PKCS12 file.
        assertArrayEquals(held.getEncoded(), received.get()[0].getEncoded());
    }

    /**
     * Runs the tasks queued on the main looper, then sleeps 20 ms so background threads can make
     * progress between rounds.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static KeyPair rsa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call makes a new 2048-bit key pair, so the server and the client never share keys.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Issuer and subject are the same name; the serial is the current time in milliseconds, and
     * validity runs from 60,000 ms before now to 86,400,000 ms (one day) after, so a check made at
     * once falls inside it.
     */
    private static X509Certificate selfSigned(String dn, KeyPair keys) throws Exception {
        X500Name name = new X500Name(dn);
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60_000L),
                new Date(now.getTime() + 86_400_000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /** The server's own identity for 127.0.0.1; it takes any client certificate offered. */
    private static SSLContext serverContext() throws Exception {
        KeyPair keys = rsa();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The entry password is empty, the same as the one given to factory.init below; the key
        // manager recovers the key only when the two match.
        store.setKeyEntry("server", keys.getPrivate(), new char[0], new Certificate[] {selfSigned("CN=127.0.0.1", keys)});
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        // The trust manager accepts every chain, so the self-signed client certificate passes the
        // server's check and the handshake completes.
        tls.init(factory.getKeyManagers(), new TrustManager[] {new X509TrustManager() {
            @Override public void checkClientTrusted(X509Certificate[] chain, String authType) { }
            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) { }
            @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        return tls;
    }
}
