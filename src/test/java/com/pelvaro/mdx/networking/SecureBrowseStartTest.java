package com.pelvaro.mdx.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.nsg.config.NsgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;

/**
 * In the app as the manifest starts it, the networking plug-in's silent start (as the Intune start
 * calls it) under MvpnNetworkAccessTunneledWebSSO binds the MITM worker, which starts the local
 * secure browse proxy; its reply, read through the MITM provider, gives Networking the proxy's port
 * and id. An app URL connection then goes to that proxy, which takes it (its user agent carries the
 * id) and opens the hop to the gateway for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureBrowseStartTest {

    @Test
    public void silentStartRunsTheProxyTheAppsUrlConnectionsGoThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String previousAccess = PolicyManager.getPolicyValue("MvpnNetworkAccess");
        // Where the gateway is: here it only sees the proxy's hop open (its TLS handshake).
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PolicyManager.setPolicy("MvpnNetworkAccess", "MvpnNetworkAccessTunneledWebSSO");
            // The gateway, session and configuration (split tunnel to the intranet's domain) that a
            // gateway sign-in left (NetworkingPlugin.onComplete keeps them).
            Networking.putGatewayFQDN("https://127.0.0.1:" + gateway.getLocalPort());
            Networking.putNSGCookie("NSC_AAAC=s3ss10n");
            NsgConfig config = new NsgConfig();
            config.setDomainSuffixes(List.of("example.test"));
            Networking.putNSGConfig(config);
            Networking.getPlugin().startVpnSilently(app);
            for (int i = 0; i < 500 && !Networking.getSecureBrowseStarted(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(Networking.getSecureBrowseStarted());
            assertTrue(Networking.getSecureBrowsePort() > 0);
            assertEquals(Helper.getProxyPort(), Networking.getSecureBrowsePort());
            assertEquals(Helper.getAgentToken(), Networking.getSecureBrowseID());

            HttpURLConnection connection = (HttpURLConnection) citrix.java.net.URL.openConnection(
                    new URL("http://intranet.example.test/reports"));
            // The app names itself; the secure browse hook adds the proxy's id.
            citrix.java.net.URLConnection.setRequestProperty(connection, "User-Agent", "MailApp/1.0");
            connection.setReadTimeout(20000);
            Thread request = new Thread(() -> {
                try {
                    connection.getResponseCode();
                } catch (IOException gatewayHopClosed) {
                    // the gateway here only takes the hop's handshake
                }
            });
            request.start();
            gateway.setSoTimeout(20000);
            try (Socket hop = gateway.accept()) {
                assertEquals("a TLS handshake record", 0x16, hop.getInputStream().read());
            }
            request.join(20000);
        } finally {
            PolicyManager.setPolicy("MvpnNetworkAccess", previousAccess);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
