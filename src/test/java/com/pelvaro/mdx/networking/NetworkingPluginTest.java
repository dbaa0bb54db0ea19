package com.pelvaro.mdx.networking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.plugins.NetworkingPlugin;
import com.pelvaro.nsg.GatewayConnectionHandler;
import com.pelvaro.nsg.config.NsgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The networking plug-in's install starts its whitelist resolver: while the gateway's
 * configuration sends every name lookup to the gateway, the sign-in authority's lookup is answered
 * on the device by the resolver, and its address is not tunnelled.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkingPluginTest {

    @Test
    public void authorityLookupIsAnsweredByTheWhitelistResolver() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        assertTrue(Networking.getPlugin() instanceof NetworkingPlugin);

        // Acts for the gateway (its configuration answer) and the Intune agent (the ADAL authority).
        NsgConfig config = new NsgConfig();
        config.setPort(2);
        Networking.putNSGConfig(config);
        Networking.putGatewayFQDN("https://gateway.example.test");
        IntuneUtils.authorityHost = "localhost";
        assertTrue("the gateway's configuration sends lookups to it", GatewayConnectionHandler.isDNSRemote("A localhost"));

        assertTrue(GatewayConnectionHandler.sendDNSRequest(7, "A localhost"));
        String address = GatewayConnectionHandler.receiveDNSResponse(7);
        assertTrue(address, InetAddress.getByName(address).isLoopbackAddress());
        assertFalse(GatewayConnectionHandler.isInternalIp(address));
    }

    /**
     * A gateway sign-in that is cancelled while the gateway has not answered yet (as a new
     * sign-in's start cancels the running one) leaves the app's cookie handler in place.
     */
    @Test
    public void cancelledGatewaySignInKeepsTheAppsCookieHandler() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CookieHandler appCookies = CookieHandler.getDefault();
        assertNotNull("the app's start installs a cookie handler", appCookies);

        AsyncTask<?, ?, ?> signIn;
        // A gateway that takes the connection and has not answered when the sign-in is cancelled.
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Networking.putGatewayFQDN("https://127.0.0.1:" + gateway.getLocalPort());
            signIn = Networking.getPlugin().getNSGAuthAsyncTask(context, () -> { });
            ((AsyncTask) signIn).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Object[]) null);
            try (Socket connection = gateway.accept()) {
                Networking.getPlugin().cancelNSGAuthAsyncTask();
            }
        }
        for (int i = 0; i < 500 && signIn.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(AsyncTask.Status.FINISHED, signIn.getStatus());
        assertSame(appCookies, CookieHandler.getDefault());
    }
}
