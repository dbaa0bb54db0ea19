package com.pelvaro.mdx.networking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.SecureBrowseHooks;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Networking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * With web traffic tunnelled by policy (secure browse), the secure browse hook sends an app's URL
 * connection through the local secure browse proxy, and leaves the telemetry hosts it excludes
 * to connect on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureBrowseHookTest {

    @Test
    public void tunnelledUrlGoesThroughTheLocalProxyAndTelemetryHostsDoNot() throws Exception {
        // Acts for the agent (the policy) and for the MITM worker's reply (the proxy's id; its port below is the test's proxy).
        String previousAccess = PolicyManager.getPolicyValue("MvpnNetworkAccess");
        PolicyManager.setPolicy("MvpnNetworkAccess", "MvpnNetworkAccessTunneledWebSSO");
        Networking.setSecureBrowseID("SecureBrowseTest/1.0");
        // Set on every Android device; the hook appends the secure browse id to it.
        String agent = System.getProperty("http.agent");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");

        // The hook the networking plug-in installed at the app's start.
        SecureBrowseHooks hook = SecureBrowseAspect.getInvocationHandler();

        // A host the hook keeps out of the tunnel: no connection from the hook, the caller opens its own.
        assertNull(hook.invoke(SecureBrowseHookType.SECUREBROWSE_URL_CONNECTION,
                new URL("https://app.launchdarkly.com/sdk/latest-all"), null, null, null));

        try (ServerSocket proxy = new ServerSocket(0)) {
            Networking.setSecureBrowsePort(proxy.getLocalPort());
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<String> requestLine = executor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    try (Socket client = proxy.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                        String line = in.readLine();
                        OutputStream out = client.getOutputStream();
                        out.write("HTTP/1.1 204 No Content\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                        return line;
                    }
                }
            });

            URLConnection connection = (URLConnection) hook.invoke(SecureBrowseHookType.SECUREBROWSE_URL_CONNECTION,
                    new URL("http://intranet.example.test/reports"), null, null, null);
            assertNotNull(connection);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            ((HttpURLConnection) connection).getResponseCode();

            // The proxy got the request for the intranet host, as a proxy does (absolute URL).
            String line = requestLine.get(10, TimeUnit.SECONDS);
            assertTrue(line, line.startsWith("GET http://intranet.example.test/reports"));
            executor.shutdownNow();
        } finally {
            PolicyManager.setPolicy("MvpnNetworkAccess", previousAccess);
            Networking.setSecureBrowsePort(0);
            if (agent == null) {
                System.clearProperty("http.agent");
            } else {
                System.setProperty("http.agent", agent);
            }
        }
    }
}
