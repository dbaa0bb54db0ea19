/*
 * Tests LaunchDarklyClient against a com.sun HttpServer on loopback whose handler answers with
 * whatever status and body the test set beforehand. Each test builds a client whose
 * ServiceTransport opens connections to that server and drops events, calls refresh, then idles
 * the main looper so results posted there reach RecordingConfig. RecordingConfig supplies a cached
 * flag banner=old and records each saved feature, the saved map and the update result. The last
 * test checks that FeatureEvent.toString gives valid JSON for a value with a percent sign and
 * quotes.
 */
package com.pelvaro.launchdarkly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reading feature flags: the flag service is a small server on 127.0.0.1 that the client's
 * transport is pointed at (the app's transport names the public flag service).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDarklyClientTest {
    private HttpServer server;
    /**
     * The handler reads status and body at request time, so each test sets them before refresh.
     */
    private int status;
    private String body;

    /** Records what the client hands the app. */
    static class RecordingConfig implements LaunchDarklyClient.ClientConfig {
        /**
         * Each entry is "key=value", with " (new)" added when saveFeature marks the key as new.
         */
        final List<String> saved = new ArrayList<>();
        FeatureMap savedFlags;
        LaunchDarklyClient.UpdateResult result;

        @Override public String getKey() { return "user-1"; }
        @Override public String getName() { return "User One"; }
        @Override public void addCustomAttributes(Context context, Bundle customAttributes) { }
        /**
         * With banner cached as "old", a server value of "hello" counts as a changed flag, not a
         * new one, so the test expects "banner=hello" without "(new)".
         */
        @Override public HashMap<String, Object> loadCachedFlags(Context context) {
            HashMap<String, Object> cached = new HashMap<>();
            cached.put("banner", "old");
            return cached;
        }
        @Override public void cacheFlags(Context context, FeatureMap flags) { }
        @Override public void saveFlags(Context context, FeatureMap flags) { savedFlags = flags; }
        @Override public void saveFeature(Context context, String key, Object value, boolean isNew) {
            saved.add(key + "=" + value + (isNew ? " (new)" : ""));
        }
        @Override public void onUpdateResult(LaunchDarklyClient.UpdateResult r) { result = r; }
        @Override public String getApiKey() { return "mob-test"; }
        @Override public long getLastUpdate() { return 0; }
        @Override public void setLastUpdate(long value) { }
        @Override public long getCacheTtl() { return 60_000; }
        @Override public boolean runOnBackgroundThread() { return false; }
        @Override public boolean isNetworkAvailable(Context context) { return true; }
    }

    @Before
    public void startFlagService() throws IOException {
        // Port 0 picks a free port, read back in client() through getAddress; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A context path matches by prefix, so the client's request to /msdk/eval/users/user-1 is
        // handled here.
        server.createContext("/msdk/eval/users/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which is what the response body writes.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopFlagService() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private LaunchDarklyClient client(RecordingConfig config) {
        Context context = RuntimeEnvironment.getApplication();
        LaunchDarklyClient client = new LaunchDarklyClient(context, config);
        final String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/msdk/eval/users/user-1";
        client.setTransport(new LaunchDarklyClient.ServiceTransport() {
            @Override
            public HttpURLConnection openRequest() throws IOException {
                return (HttpURLConnection) new URL(address).openConnection();
            }

            @Override
            public void sendEvents(FeatureMap featureMap) { }
        });
        return client;
    }

    @Test
    public void refreshReadsTheFlagsAndReportsNewAndChangedOnes() {
        status = 200;
        // Three values: a boolean key the cache lacks, a string that changes the cached banner,
        // and a number.
        body = "{\"mail-dark-mode\": true, \"banner\": \"hello\", \"retries\": 3}";
        RecordingConfig config = new RecordingConfig();

        client(config).refresh(RuntimeEnvironment.getApplication(), true);
        // Runs whatever refresh posted to the main looper, so the recorded result is set before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LaunchDarklyClient.UpdateResult.SUCCESS_CHANGE, config.result);
        assertEquals(Boolean.TRUE, config.savedFlags.getFlag("mail-dark-mode").getValue());
        // numbers are not flag values here
        assertTrue(!config.savedFlags.hasFlag("retries"));
        assertTrue(config.saved.toString(), config.saved.contains("mail-dark-mode=true (new)"));
        assertTrue(config.saved.toString(), config.saved.contains("banner=hello"));
        // Two entries: mail-dark-mode and banner; retries is not saved.
        assertEquals(2, config.saved.size());
    }

    @Test
    public void serverErrorLeavesTheFlagsAsTheyWere() {
        status = 500;
        // A JSON object that could be read as flags; status 500 must make it be ignored.
        body = "{\"code\": \"internal\", \"message\": \"down\"}";
        RecordingConfig config = new RecordingConfig();

        client(config).refresh(RuntimeEnvironment.getApplication(), true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LaunchDarklyClient.UpdateResult.FAIL, config.result);
        // Still null means saveFlags was never called.
        assertNull(config.savedFlags);
        assertTrue(config.saved.isEmpty());
    }

    @Test
    public void flagEventWithPercentAndQuotesIsValidJson() throws Exception {
        FeatureEvent event = new FeatureEvent();
        event.creationDate = 1700000000000L;
        event.key = "promo-banner";
        // The value holds a percent sign and double quotes, which toString has to pass through and
        // escape so the output stays valid JSON.
        event.featureKeyValue = "20% off the \"Harbour\" plan";

        // The JSONObject constructor throws if the text is not a valid JSON object, which fails
        // the test.
        JSONObject json = new JSONObject(event.toString());

        assertEquals("promo-banner", json.getString("key"));
        assertEquals("20% off the \"Harbour\" plan", json.getString("featureKeyValue"));
    }
}
