/*
 * Serves a fixed body from a JDK HttpServer on the loopback address and loads it through a
 * NetworkRequestHandler over an OkHttpDownloader and a DownloadStats, all rebuilt before each
 * test, with the server stopped after it. The tests check each load's source and bytes, how many
 * requests reach the server, the recorded download size, and that an unserved path fails with its
 * HTTP status.
 */
package com.image.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loading an image over OkHttp from a small server on 127.0.0.1, with the downloader's disk cache. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestHandlerTest {
    /**
     * The response body; its length is the Content-Length sent and the total the first test
     * expects in DownloadStats.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13};
    private HttpServer server;
    /**
     * Requests the /logo.png handler has served; a load answered from the disk cache leaves it
     * unchanged.
     */
    private int hits;
    private DownloadStats stats;
    private NetworkRequestHandler handler;

    @Before
    public void startImageServer() throws IOException {
        // Port 0 lets the system choose a free port, which uri() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logo.png", exchange -> {
            hits++;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // A 600-second freshness lifetime lets the second load be answered from the
            // downloader's disk cache.
            exchange.getResponseHeaders().add("Cache-Control", "max-age=600");
            exchange.sendResponseHeaders(200, IMAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(IMAGE);
            }
        });
        server.start();
        stats = new DownloadStats();
        handler = new NetworkRequestHandler(new OkHttpDownloader(RuntimeEnvironment.getApplication()), stats);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void fetchesFromTheNetworkThenFromTheDiskCacheCountingOnlyTheDownload() throws IOException {
        RequestData request = new RequestData(uri("/logo.png"), 0);

        RequestHandler.Result first = handler.load(request, 0);
        assertEquals(Loading.Source.NETWORK, first.getSource());
        assertArrayEquals(IMAGE, readAll(first.getStream()));

        RequestHandler.Result second = handler.load(request, 0);
        assertEquals(Loading.Source.DISK, second.getSource());
        assertArrayEquals(IMAGE, readAll(second.getStream()));

        // Only the first load reached the server and was counted as downloaded.
        assertEquals(1, hits);
        assertEquals(IMAGE.length, stats.getTotalDownloadSize());
    }

    @Test
    public void aMissingImageFailsWithItsStatus() throws IOException {
        try {
            // No context matches /missing.png, so the server replies 404.
            handler.load(new RequestData(uri("/missing.png"), CacheFlags.NO_CACHE), 0);
            fail("404 loaded");
        } catch (Downloader.ResponseCodeException e) {
            assertEquals(404, e.responseCode);
        }
    }

    private Uri uri(String path) {
        return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
