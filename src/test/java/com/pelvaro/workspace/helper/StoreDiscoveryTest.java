/*
 * Fetches the helper's IWHProvider from the root scope of the helper's Koin and asks it to
 * discover stores from a local StoreServer over HTTPS, then waits on the main looper for its
 * callback. Each test starts a server holding two stores, srid-field and srid-hr, and points the
 * JVM's trust-store properties at the server's own PKCS12 key store so the helper's HTTPS
 * connection accepts its certificate; the server is stopped after each test. A known account
 * address gives Result.Success with both services, and an unknown one gives Result.Failure
 * carrying the error type.
 */
package com.pelvaro.workspace.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvaro.workspace.helper.common.ErrorType;
import com.pelvaro.workspace.helper.common.HttpException2;
import com.pelvaro.workspace.helper.model.CtxStoreDiscoveryDocument;
import com.pelvaro.workspace.helper.model.IWHProvider;
import com.pelvaro.workspace.helper.model.Result;

import java.io.File;
import java.nio.file.Files;

import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

/**
 * Store discovery through the workspace helper's own call (IWHProvider), the helper started by the
 * app's start (Email → MAM SDK → auth manager), against the store server stand-in over TLS.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDiscoveryTest {
    /** The store's key and certificate, one for the class: the helper keeps its HTTP client. */
    private static File keyStore;
    private StoreServer server;

    @Before
    public void startStore() throws Exception {
        // The path is picked once for the class and reused, so every test's server and trust store
        // point at the same store.p12.
        if (keyStore == null) {
            keyStore = new File(Files.createTempDirectory("store").toFile(), "store.p12");
        }
        // The property is set before start so the server has the key store path when it starts.
        System.setProperty("storeserver.keystore", keyStore.getPath());
        // A storeserver.port system property picks a fixed port if set, and 0 lets the system pick
        // a free one.
        server = new StoreServer().addStore("srid-field", "Field Docs").addStore("srid-hr", "HR Forms")
                .start(Integer.getInteger("storeserver.port", 0));
        // acts for the device's user, who installs the store's self-signed certificate as trusted
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        // The type and password must match the key store file, or the trust store cannot be
        // opened.
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", StoreServer.KEYSTORE_PASSWORD);
    }

    @After
    public void stopStore() {
        server.stop();
        System.clearProperty("storeserver.keystore");
        System.clearProperty("javax.net.ssl.trustStore");
    }

    /** Runs the helper's discovery for the address and waits for its callback's result. */
    private Result<CtxStoreDiscoveryDocument> discover(String address) throws InterruptedException {
        // Koin's get takes a Kotlin class, hence the Reflection conversion; the two nulls mean no
        // qualifier and no parameters.
        IWHProvider helper = (IWHProvider) KoinManager.Companion.getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(IWHProvider.class), null, null);
        @SuppressWarnings("unchecked")
        final Result<CtxStoreDiscoveryDocument>[] delivered = new Result[1];
        helper.doStoreDiscoveryForStoreURL(address, result -> delivered[0] = result);
        // Polls every 20 ms for at most 15 s, idling the main looper each time so a callback
        // posted to the main thread runs; on timeout null is returned and the caller then fails on
        // it.
        for (long end = System.currentTimeMillis() + 15000; delivered[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return delivered[0];
    }

    @Test
    public void storesAreDiscoveredFromTheAccountRecords() throws Exception {
        Result<CtxStoreDiscoveryDocument> result = discover(server.getAccountsUrl());

        CtxStoreDiscoveryDocument document = ((Result.Success<CtxStoreDiscoveryDocument>) result).getData();
        // Both stores added in startStore are listed, in the order they were added.
        assertEquals(2, document.getListOfServices().size());
        assertEquals("Field Docs", document.getListOfServices().get(0).getName());
        // Each service's address is the base url followed by the store's srid path and /discovery.
        assertEquals(server.getBaseUrl() + "/Citrix/srid-hr/discovery", document.getListOfServices().get(1).getAddress());
    }

    @Test
    public void wrongAddressGivesTheCallerTheError() throws Exception {
        // The server holds no account record for this path.
        Result<CtxStoreDiscoveryDocument> result = discover(server.getBaseUrl() + "/Citrix/Roaming/Nobody");

        Throwable error = ((Result.Failure<CtxStoreDiscoveryDocument>) result).getThrowable();
        assertTrue(error instanceof HttpException2);
        // The failure reaches the callback as an HttpException2 whose error type says the account
        // record was not found.
        assertEquals(ErrorType.ACCOUNT_RECORD_NOT_FOUND, ((HttpException2) error).getErrorType());
    }
}
