package com.pelvaro.mvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.exchange.FakeAndroidKeyStore;
import com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mvpn.api.MicroVPNSDK;
import com.pelvaro.mvpn.gateway.ConnectionParams;
import com.pelvaro.mvpn.helper.AppLogger;
import com.pelvaro.mvpn.helper.SdkHolder;
import com.pelvaro.mvpn.helper.TunnelStateHelper;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.sun.net.httpserver.HttpServer;

import mvpngateway.MvpnGateway;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.ref.Reference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The app starts from its manifest; the tunnel keeps its state in the SDK's own secure storage. */
@RunWith(RobolectricTestRunner.class)
public class TunnelInitializerTest {

    @After
    public void stopTunnel() {
        Helper.stopProxy();
        ConnectionParams.clear();
        SdkHolder.reset();
        // The SDK's storage outlives the test's app in this process: the tunnel is left stopped.
        TunnelStateHelper.setTunnelState(RuntimeEnvironment.getApplication(), AppLogger.getDefaultTunnelState());
    }

    /** An app with no managed policies (not a managed app) ends its tunnel start as FAILED, and callers may go on. */
    @Test
    public void startOfAnAppWithoutPoliciesFails() {
        final int[] failed = {0};
        TunnelInitializer.TunnelListener listener = new TunnelInitializer.TunnelListener() {
            @Override public void onTunnelEstablished() { }
            @Override public void onTunnelFailed() { failed[0]++; }
            @Override public void onSessionExpired() { }
        };
        TunnelInitializer initializer = new TunnelInitializer(RuntimeEnvironment.getApplication(), listener);

        initializer.startTunnel();
        ShadowLooper.idleMainLooper();

        assertEquals(TunnelInitializer.TunnelState.FAILED, initializer.getState());
        assertEquals(1, failed[0]);
        assertTrue(initializer.canProceed());
    }

    /**
     * Starts the tunnel as the app does, with the SDK-app policies and the workspace's tunnel
     * bundle naming the gateway (the stand-in on this machine) and the session cookie a sign-in
     * left.
     */
    private static TunnelInitializer startTunnel(Context context, MvpnGateway gateway, String cookie,
            TunnelInitializer.TunnelListener listener) {
        FakeAndroidKeyStore.install(); // the device key store the SDK's storage key lives in
        // Acts for the agent (the SDK-app policies) and the workspace app (its tunnel bundle).
        ConfigAPI.getInstance().putPolicies(context, new Policies(Map.of("SDKModeControl", "true",
                "MamSdkMvpnNetworkAccess", "MvpnNetworkAccessTunneledWebSSO")));
        Bundle bundle = new Bundle();
        bundle.putString("agAddress", gateway.getBaseUrl());
        bundle.putString("aaacCookie", cookie);
        // The stand-in's certificate is self-signed; the tunnel accepts it as its setting says.
        SdkHolder.initInstance(context, null, bundle).getTunnelConfiguration().setTrustAllCerts(true);
        TunnelInitializer initializer = new TunnelInitializer(context, listener);
        initializer.startTunnel();
        ShadowLooper.idleMainLooper();
        return initializer;
    }

    /**
     * A request waiting for the tunnel to come up is cancelled by interrupting its thread: it ends
     * with an InterruptedIOException, not with a connection that goes around the tunnel.
     */
    @Test
    public void aRequestInterruptedWhileTheTunnelStartsIsNotSentDirect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeAndroidKeyStore.install();
        ConfigAPI.getInstance().putPolicies(context, new Policies(Map.of("SDKModeControl", "true",
                "MamSdkMvpnNetworkAccess", "MvpnNetworkAccessTunneledWebSSO")));
        AtomicReference<Object> outcome = new AtomicReference<>();
        Thread request = new Thread(() -> {
            try {
                outcome.set(new TunnelledUrlConnection(context, new URL("http://127.0.0.1:9/")).openConnection2());
            } catch (Exception e) {
                outcome.set(e);
            }
        });
        request.start();
        while (request.isAlive() && request.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        request.interrupt();
        request.join(20000);
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof InterruptedIOException);
    }

    private static HttpServer startServer(AtomicReference<String> forwarded) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            forwarded.set(exchange.getRequestHeaders().getFirst("Forwarded"));
            byte[] body = ("hello " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * The tunnel starts with the gateway and session, and a request the app opens through it
     * reaches a local server by way of the gateway, and its answer comes back.
     */
    @Test
    public void startWithGatewayEstablishesAndRelaysARequest() throws Exception {
        AtomicReference<String> forwarded = new AtomicReference<>();
        HttpServer server = startServer(forwarded);
        MvpnGateway gateway = new MvpnGateway().addSession("s3ss10n").start(Integer.getInteger("mvpngateway.port", 0));
        try {
            Context context = RuntimeEnvironment.getApplication();
            final int[] established = {0};
            TunnelInitializer.TunnelListener listener = new TunnelInitializer.TunnelListener() {
                @Override public void onTunnelEstablished() { established[0]++; }
                @Override public void onTunnelFailed() { }
                @Override public void onSessionExpired() { }
            };
            TunnelInitializer initializer = startTunnel(context, gateway, "NSC_AAAC=s3ss10n", listener);
            // The initializer holds its listener weakly.
            Reference.reachabilityFence(listener);
            assertEquals(TunnelInitializer.TunnelState.TUNNELLED, initializer.getState());
            assertEquals(1, established[0]);

            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/greeting?to=tunnel");
            HttpURLConnection connection = (HttpURLConnection) new TunnelledUrlConnection(context, url).openConnection2();
            connection.setReadTimeout(20000);
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                assertEquals("hello to=tunnel", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals("by=mvpngateway", forwarded.get());
        } finally {
            gateway.stop();
            server.stop(0);
        }
    }

    /**
     * A session the gateway does not know: the request gets no answer, the tunnel reports the
     * session expired to the app and no longer counts as running.
     */
    @Test
    public void aSessionTheGatewayRefusesEndsAsSessionExpired() throws Exception {
        AtomicReference<String> forwarded = new AtomicReference<>();
        HttpServer server = startServer(forwarded);
        MvpnGateway gateway = new MvpnGateway().start(Integer.getInteger("mvpngateway.port", 0));
        try {
            Context context = RuntimeEnvironment.getApplication();
            final int[] expired = {0};
            TunnelInitializer.TunnelListener listener = new TunnelInitializer.TunnelListener() {
                @Override public void onTunnelEstablished() { }
                @Override public void onTunnelFailed() { }
                @Override public void onSessionExpired() { expired[0]++; }
            };
            TunnelInitializer initializer = startTunnel(context, gateway, "NSC_AAAC=stale", listener);
            assertEquals(TunnelInitializer.TunnelState.TUNNELLED, initializer.getState());

            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/greeting?to=tunnel");
            HttpURLConnection connection = (HttpURLConnection) new TunnelledUrlConnection(context, url).openConnection2();
            connection.setReadTimeout(20000);
            assertThrows(IOException.class, connection::getResponseCode);
            ShadowLooper.idleMainLooper();
            Reference.reachabilityFence(listener);

            assertEquals(1, expired[0]);
            assertEquals(TunnelInitializer.TunnelState.FAILED, initializer.getState());
            assertFalse(MicroVPNSDK.isNetworkTunnelRunning(context));
            assertNull(forwarded.get());
        } finally {
            gateway.stop();
            server.stop(0);
        }
    }
}
