package com.pelvaro.workspace.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvaro.workspace.helper.common.ErrorType;
import com.pelvaro.workspace.helper.common.HttpException2;
import com.pelvaro.workspace.helper.common.RxRequest;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentParams;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentResult;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentService;
import com.pelvaro.workspace.helper.model.IWHClientDependency;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import io.reactivex.observers.DisposableObserver;

import kotlin.jvm.internal.Reflection;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.qualifier.QualifierKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import storeserver.StoreServer;

/**
 * Store discovery from an address: the workspace helper started as the auth manager starts it
 * (WHModule), its discovery use case fetching the discovery document from the store server
 * stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreDiscoveryTest {
    private StoreServer server;

    @Before
    public void startStoreAndHelper() throws Exception {
        server = new StoreServer().addStore("srid-mail", "Mail Store").start(Integer.getInteger("storeserver.port", 0));
        // the host app's client dependency, as the auth manager hands it over when it starts the helper
        IWHGetClientDependency host = () -> new IWHClientDependency() {
            @Override
            public OkHttpClient.Builder getOkHttpClientBuilder() {
                return new OkHttpClient.Builder();
            }

            @Override
            public String getUserAgent() {
                return "StoreDiscoveryTest";
            }

            @Override
            public CookieJar getCookieJar() {
                return CookieJar.NO_COOKIES;
            }
        };
        WHModule.initialize(RuntimeEnvironment.getApplication(), false, host);
    }

    @After
    public void stopStore() {
        server.stop();
    }

    /** Runs the helper's discovery use case for the address; returns what it delivered (result or error). */
    @SuppressWarnings("unchecked")
    private Object discover(String address) throws InterruptedException {
        RxRequest<DiscoveryDocumentParams, DiscoveryDocumentResult> useCase = (RxRequest<DiscoveryDocumentParams, DiscoveryDocumentResult>)
                KoinManager.Companion.getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(RxRequest.class),
                        QualifierKt.named("discoveryUseCaseName"), null);
        final Object[] delivered = new Object[1];
        useCase.subscribe(new DiscoveryDocumentParams(address, "", false, ""), new DisposableObserver<DiscoveryDocumentResult>() {
            @Override
            public void onNext(DiscoveryDocumentResult r) {
                delivered[0] = r;
            }

            @Override
            public void onError(Throwable e) {
                delivered[0] = e;
            }

            @Override
            public void onComplete() {
            }
        });
        // the request runs on the IO scheduler and its result comes back on the main looper
        for (long end = System.currentTimeMillis() + 10000; delivered[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return delivered[0];
    }

    @Test
    public void storeIsDiscoveredFromItsAddress() throws Exception {
        DiscoveryDocumentResult result = (DiscoveryDocumentResult) discover(server.getDiscoveryUrl());

        assertEquals(server.getInstanceId(), result.getStoreFrontInstance());
        assertEquals(server.getDiscoveryUrl(), result.getDiscoveryService().getUrl());
        assertEquals(1, result.getCtxStoreDiscoveryDocument().getListOfServices().size());
        DiscoveryDocumentService store = result.getCtxStoreDiscoveryDocument().getListOfServices().get(0);
        assertEquals("Mail Store", store.getName());
        assertEquals(server.getBaseUrl() + "/Citrix/srid-mail/discovery", store.getAddress());
    }

    @Test
    public void addressWithoutDiscoveryDocumentFailsWithDocumentNotFound() throws Exception {
        Object delivered = discover(server.getBaseUrl() + "/no-store-here");

        assertTrue(delivered instanceof HttpException2);
        assertEquals(ErrorType.DISCOVERY_DOC_NOT_FOUND, ((HttpException2) delivered).getErrorType());
    }
}
