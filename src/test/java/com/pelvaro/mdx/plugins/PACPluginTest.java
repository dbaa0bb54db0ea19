package com.pelvaro.mdx.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * With a PAC file in the PACFileURL policy (kept from an earlier run), the PAC plug-in the manifest
 * names starts the local PacServer at the app's start, which fetches the file; the secure browser
 * is then pointed at that server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PACPluginTest {

    @Test
    public void aPacFilePolicyStartsThePacServerOnTheFile() throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        HttpServer pacHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pacHost.createContext("/proxy.pac", exchange -> {
            byte[] script = "function FindProxyForURL(url, host) { return \"DIRECT\"; }".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, script.length);
            exchange.getResponseBody().write(script);
            exchange.close();
            fetched.countDown();
        });
        pacHost.start();
        try {
            String pacUrl = "http://127.0.0.1:" + pacHost.getAddress().getPort() + "/proxy.pac";
            // The policies an earlier run kept (PolicyManager2.load reads them back at the start).
            Path prefs = RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists("com.pelvaro.mail.droid.cigna-dataDir").resolve("shared_prefs");
            Files.createDirectories(prefs);
            Files.write(prefs.resolve("ctxmdx_policies.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>"
                    + "<map><string name=\"PACFileURL\">" + pacUrl + "</string></map>").getBytes(StandardCharsets.UTF_8));

            Application app = RuntimeEnvironment.getApplication();
            assertTrue("the start's PacServer fetches the PAC file", fetched.await(10, TimeUnit.SECONDS));

            assertEquals(PAC.ProxyServerType.DYNAMIC_PROXY_SERVER, PAC.getPlugin().startPAC(app, pacUrl));
            try (Socket toPacServer = new Socket("127.0.0.1", PAC.getPlugin().getPort())) {
                assertTrue(toPacServer.isConnected());
            }
        } finally {
            pacHost.stop(0);
        }
    }
}
